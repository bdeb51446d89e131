package com.callalio.xueyianswerquestions.model2;

/**
 * 预留类
 */
public final class Reserved {
}

/*
 * Holds one process-wide mutable flag, false until assigned.
 */
package com.callalio.xueyianswerquestions.model2;

/**
 * 标记
 */
public final class Flags {
	public static boolean loaded = false;

}

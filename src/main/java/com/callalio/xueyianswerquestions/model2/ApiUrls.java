/*
 * Builds every server endpoint URL once, when the class loads, by joining a scheme, a host and a
 * fixed path. The host comes from the "api.host" system property, or "api.example" when it is
 * unset. The endpoints that carry a password use https and secureHost; all others use http and
 * host. Properties set after loading have no effect, because the constants are already built.
 */
package com.callalio.xueyianswerquestions.model2;

/**
 * api接口地址
 */
public final class ApiUrls {

	private static String host = System.getProperty("api.host", "api.example");

	// the endpoints that carry a password go over https, to the same host unless api.securehost is set
	private static String secureHost = System.getProperty("api.securehost", host);
	
	public static final String systemMessageList = "http://" + host
			+ "/QA/SystemMessageList.aspx"; // 消息推送
	
	public static final String questionDetail = "http://" + host
			+ "/QA/ShowQuestionByQuestionId.aspx"; // 获取试题详情

	public static final String messageSign = "http://" + host
			+ "/Product/MessageSign.aspx"; // 全息消息签收
	
	public static final String changePassword = "https://" + secureHost
			+ "/User/ChangePassword.aspx"; // 修改密码 

	public static final String questionDelete = "http://" + host
			+ "/QA/QuestionDel.aspx"; // 删除试题

	public static final String updateIsAnswerShow = "http://" + host
			+ "/QA/UpdateIsAnswerShowByQuesId.aspx"; // 是否显示解析
	
	public static final String answerSatisfactionUpdate = "http://" + host
			+ "/Question/AnswerSatisfactionUpdate.aspx"; // 是否已解决(是否满意)

	public static final String addOrder = "http://" + host
			+ "/JFShop/AddOrder.aspx"; // 添加订单

	public static final String suppQuestion = "http://" + host
			+ "/QA/SuppQuestion.aspx"; // 继续提问

	public static final String questionAdd = "http://" + host
			+ "/Question/QuestionAdd.aspx"; // 新增提问

	public static final String attachmentAdd = "http://" + host
			+ "/Question/AttachmentAdd.aspx"; // 新增试题附件提交


	public static final String addAnswer = "http://" + host 
			+ "/QA/AddAnswer.aspx"; // 老师解答试题

	public static final String chasingAnswer = "http://" + host
			+ "/QA/ChasingAnswer.aspx"; // 追请求解答

	/**
	 * Registration and login below (mobileClientReg, padClientReg, loginForQa) go over https for
	 * the same reason as changePassword.
	 */
	public static final String mobileClientReg = "https://" + secureHost
			+ "/User/MobileClientReg.aspx"; // 专业答疑注册

	public static final String padClientReg = "https://" + secureHost
			+ "/User/PadClientReg.aspx"; // 专业答疑注册

	public static final String loginForQa = "https://" + secureHost
			+ "/User/LoginForQA.aspx"; // 专业登录
	
	public static final String perfectIdentityInfo = "http://" + host
			+ "/User/PerfectIdentityInfo.aspx"; // 完善信息

	public static final String questionList = "http://" + host
			+ "/QA/ShowQuestionList.aspx"; // 试题列表

	public static final String myQuestionList = "http://" + host
			+ "/QA/MyQuestionList.aspx"; // 我的提问列表

	public static final String itemList = "http://" + host
			+ "/JFShop/ItemList.aspx"; // 商品列表

	public static final String ordersByUserId = "http://" + host
			+ "/JFShop/GetOrdersListByUserId.aspx"; // 商品订单列表 
	
	public static final String myAnswerQuestionList = "http://" + host
			+ "/QA/MyAnswerQuestionList.aspx"; // 老师我的解答列表

	public static final String answerList = "http://" + host
			+ "/QA/ShowAnswerList.aspx"; // 试题答案列表

	public static final String questionInfo = "http://" + host
			+ "/QA/GetQuesInfoByQuesid.aspx"; // 试题信息

	public static final String suppQuestionList = "http://"
			+ host + "/QA/GetSuppQuesListById.aspx"; // 提问补充答疑   

	public static final String checkVersion = "http://" + host
			+ "/Product/CheckVer.aspx"; // 检查版本

	public static final String recEventList = "http://" + host
			+ "/RecEvent/QuestionRecEventList.aspx"; // 精彩答疑

	public static final String zuoWenList = "http://" + host
			+ "/ZuoWen/ZuoWenList.aspx"; // 答疑作文列表
	
	public static final String zuoWenShow = "http://" + host
			+ "/ZuoWen/ZuoWenShow.aspx"; // 答疑作文获取
	
}

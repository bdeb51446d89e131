/*
 * Serializable value object for one question, so it can be passed whole through an Intent or
 * Bundle. Every string field starts as "" and supplements starts as an empty list, so an unparsed
 * tag reads as empty. Within each alias group below, a setter of any name changes what every
 * getter of that group returns.
 */
package com.callalio.xueyianswerquestions.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问题信息, one field per tag of the question list XML. Callers use several names for some
 * fields; each name below reads or writes the field of its tag.
 */
public class Question implements Serializable {

	/**
	 * An explicit id stops Java serialization from computing one from the class shape, so adding
	 * another alias method does not make earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String state = "";
	private String content = "";
	// qdatetime
	private String qDateTime = "";
	// qusername
	private String qUserName = "";
	// quserid
	private String qUserId = "";
	// imgpaths, joined by "^"
	private String imgPaths = "";
	private String audioPath = "";
	private String bankId = "";
	// quesid
	private String quesId = "";
	private String point = "";
	private String rewardPoint = "";
	private String money = "";
	private String answerCount = "";
	private String questionPicPath = "";
	private String msgNos = "";
	// isanswershow
	private String answerShow = "";
	// isdelete
	private String isDelete = "";
	// auserid
	private String answerUserId = "";
	private String satisfactionState = "";
	private String isChildQuestion = "";
	// adatetime
	private String answerDateTime = "";
	private String currentTime = "";
	// 补充问题
	private ArrayList<SupplementInfo> supplements = new ArrayList<SupplementInfo>();

	// id
	public String getId() {
		return id;
	}

	public String getQuestionId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// state
	public String getState() {
		return state;
	}

	/**
	 * getType and getAnswerStatus return the same raw state string as getState.
	 */
	public String getType() {
		return state;
	}

	public String getAnswerStatus() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	// content
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	// qdatetime
	public String getTime() {
		return qDateTime;
	}

	public String getQDateTime() {
		return qDateTime;
	}

	public String getQuestionDateTime() {
		return qDateTime;
	}

	/**
	 * setDateTime and the other two setters below write the question time, never answerDateTime.
	 */
	public void setDateTime(String dateTime) {
		this.qDateTime = dateTime;
	}

	public void setQDateTime(String dateTime) {
		this.qDateTime = dateTime;
	}

	public void setQuestionDateTime(String dateTime) {
		this.qDateTime = dateTime;
	}

	// qusername
	public String getUserName() {
		return qUserName;
	}

	public String getQUserName() {
		return qUserName;
	}

	public String getQuestionUserName() {
		return qUserName;
	}

	public void setUserName(String userName) {
		this.qUserName = userName;
	}

	public void setQUserName(String userName) {
		this.qUserName = userName;
	}

	public void setQuestionUserName(String userName) {
		this.qUserName = userName;
	}

	// quserid
	public String getUserId() {
		return qUserId;
	}

	public String getQUserId() {
		return qUserId;
	}

	public String getQuestionUserId() {
		return qUserId;
	}

	public void setUserId(String userId) {
		this.qUserId = userId;
	}

	public void setQUserId(String userId) {
		this.qUserId = userId;
	}

	public void setQuestionUserId(String userId) {
		this.qUserId = userId;
	}

	// imgpaths
	public String getImage() {
		return imgPaths;
	}

	public String getImageUrls() {
		return imgPaths;
	}

	public String getImgPaths() {
		return imgPaths;
	}

	public void setImgPaths(String imgPaths) {
		this.imgPaths = imgPaths;
	}

	public void setImagePaths(String imgPaths) {
		this.imgPaths = imgPaths;
	}

	// audiopath
	public String getAudio() {
		return audioPath;
	}

	public String getAudioUrl() {
		return audioPath;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	// bankid
	public String getBankId() {
		return bankId;
	}

	/**
	 * getSubject and getSubjectId return bankId unchanged. QuestionAdapter parses it as an index
	 * into arraySubject, so it must be a decimal number within that array.
	 */
	public String getSubject() {
		return bankId;
	}

	public String getSubjectId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	// quesid
	public String getQuesId() {
		return quesId;
	}

	/**
	 * getQuseId and getUseId return quesId, which is a separate field from id.
	 */
	public String getQuseId() {
		return quesId;
	}

	public String getUseId() {
		return quesId;
	}

	public void setQuesId(String quesId) {
		this.quesId = quesId;
	}

	// point
	public String getPoint() {
		return point;
	}

	public String getPoints() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	// rewardpoint
	public void setRewardPoint(String rewardPoint) {
		this.rewardPoint = rewardPoint;
	}

	// money, 悬赏
	public String getMoney() {
		return money;
	}

	public String getReward() {
		return money;
	}

	public String getCount() {
		return money;
	}

	public String getXs() {
		return money;
	}

	public String getScore() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	// answercount
	public String getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}

	// questionpicpath
	public String getQuestionPicPath() {
		return questionPicPath;
	}

	/**
	 * getThumbnail and getImageUrl return questionPicPath, a single path, not the "^"-joined
	 * imgPaths.
	 */
	public String getThumbnail() {
		return questionPicPath;
	}

	public String getImageUrl() {
		return questionPicPath;
	}

	public void setQuestionPicPath(String questionPicPath) {
		this.questionPicPath = questionPicPath;
	}

	// msgNos
	public String getMsgNos() {
		return msgNos;
	}

	public void setMsgNos(String msgNos) {
		this.msgNos = msgNos;
	}

	// isanswershow: "true" when an answer is to be shown
	public String getIsReplied() {
		return answerShow;
	}

	public void setAnswerShow(String answerShow) {
		this.answerShow = answerShow;
	}

	// isdelete
	public String getIsDeleted() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	// auserid
	public void setAnswerUserId(String answerUserId) {
		this.answerUserId = answerUserId;
	}

	// satisfactionstate
	public void setSatisfactionState(String satisfactionState) {
		this.satisfactionState = satisfactionState;
	}

	// ischildquestion
	public void setIsChildQuestion(String isChildQuestion) {
		this.isChildQuestion = isChildQuestion;
	}

	// adatetime
	public void setAnswerDateTime(String answerDateTime) {
		this.answerDateTime = answerDateTime;
	}

	// currentTime
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	// suppquestions
	public ArrayList<SupplementInfo> getSupplements() {
		return supplements;
	}

	/**
	 * getImages and getImageList return the supplements list, not image paths; each element
	 * carries its own content, image path and audio path.
	 */
	public ArrayList<SupplementInfo> getImages() {
		return supplements;
	}

	public ArrayList<SupplementInfo> getImageList() {
		return supplements;
	}

	/**
	 * Replaces the list object itself, so a null argument makes all three list getters return
	 * null.
	 */
	public void setSupplements(ArrayList<SupplementInfo> supplements) {
		this.supplements = supplements;
	}
}

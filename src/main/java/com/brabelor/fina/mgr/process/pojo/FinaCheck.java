package com.brabelor.fina.mgr.process.pojo;

/**
 * Accumulates check failures; checkState and the appended messages are independent, so setting one
 * does not change the other.
 */
public class FinaCheck {
	private boolean checkState = true;//检查状态  默认相等 
	private long length = 0;//已追加错误信息的累计长度
	private StringBuffer unCheckDetailMes = new StringBuffer();//返回错误信息 
	
	
	/**
	 * @return the checkState
	 */
	public boolean isCheckState() {
		return checkState;
	}
	
	/**
	 * Reports false once any non-empty message has been appended; appending only empty strings
	 * keeps it true.
	 */
	public boolean autoCheckState(){
		
		if(length > 0) 
			return false;
		return true;
	}
	
	
	/**
	 * @param checkState the checkState to set
	 */
	public void setCheckState(boolean checkState) {
		this.checkState = checkState;
	}
	
	
	/**
	 * @return the unCheckDetailMes
	 */
	public String getUnCheckDetailMes() {
		return unCheckDetailMes.toString();
	}
	
	
	/**
	 * @param unCheckDetailMes the message to append
	 */
	public void appendDetailMes(String unCheckDetailMes) {
		// Length counts message text only, not the "<br>" separators, so a single empty message
		// leaves length at 0.
		length = length + unCheckDetailMes.length();
		this.unCheckDetailMes.append(unCheckDetailMes).append("<br>");
	}
	
	
	
	
}

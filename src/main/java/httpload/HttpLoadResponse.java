/*
 * Carries the outcome of one repeat of a step: status code, response time, headers, body bytes and
 * whether validation passed. The fields are set one by one through the setters, with no checks,
 * and left unset they stay 0, null or false.
 */
package httpload;

import org.apache.commons.httpclient.Header;

public class HttpLoadResponse{
	private int statusCode;
	private long responseTime;
	private Header[] headers;
	private byte[] contents;
	/**
	 * Stays false until set, so a response that is never validated counts as failed.
	 */
	private boolean isValidateOk;

	public int getStatusCode(){
		return statusCode;
	}
	public void setStatusCode(int statusCode){
		this.statusCode = statusCode;
	}

	public long getResponseTime(){
		return responseTime;
	}
	public void setResponseTime(long responseTime){
		this.responseTime = responseTime;
	}

	public void setHeaders(Header[] headers){
		this.headers = headers;
	}

	public byte[] getContents(){
		return contents;
	}
	public void setContents(byte[] contents){
		this.contents = contents;
	}

	public boolean isValidateOk(){
		return isValidateOk;
	}
	public void setIsValidateOk(boolean isValidateOk){
		this.isValidateOk = isValidateOk;
	}
}

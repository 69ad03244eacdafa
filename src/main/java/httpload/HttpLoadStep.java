/*
 * Sends one request numRepeat times on a shared HttpClient and records, for each attempt, the
 * elapsed time, status, headers, body and a pass or fail verdict against an optional validation.
 * Results replace the response array only when execute finishes, so it stays null until the first
 * run. An IOException stops the remaining repeats and adds one failed response with nothing else
 * filled in.
 */
package httpload;

import httpload.util.StringUtil;

import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;

public class HttpLoadStep{
	private HttpLoadRequest request;
	private HttpLoadResponse[] response;
	private HttpLoadValidate validate;
	private int numRepeat;

	public HttpLoadStep(){
		request  = null;
		response = null;
		validate = null;
		// A step sends its request once unless told otherwise; a numRepeat of zero or less sends
		// nothing and leaves an empty result array.
		numRepeat = 1;
	}

	public HttpLoadStep( HttpLoadRequest request ){
		this.request  = request;
		this.response = null;
		this.validate = null;
		this.numRepeat = 1;
	}

	public HttpLoadStep( HttpLoadRequest request, HttpLoadValidate validate ){
		this.request  = request;
		this.response = null;
		this.validate = validate;
		this.numRepeat = 1;
	}

	public HttpLoadStep ( HttpLoadRequest request, int numRepeat ){
		this.request  = request;
		this.response = null;
		this.validate = null;
		this.numRepeat = numRepeat;
	}

	public HttpLoadStep ( HttpLoadRequest request, HttpLoadValidate validate,  int numRepeat ){
		this.request  = request;
		this.response = null;
		this.validate = validate;
		this.numRepeat = numRepeat;
	}

	void execute(HttpClient httpClient){
		Vector responseArray = new Vector();
		try{
			int i;

			for (i=0;i<numRepeat;i++){
				// The method is fetched on each repeat rather than once, since every pass releases
				// its connection at the end.
				HttpMethod method = request.getHttpMethod();
				HttpLoadResponse response = new HttpLoadResponse();
				// Credentials are set only when both user id and password are non-empty; they are
				// keyed by realm and the URL's host and remain in the client's state for later
				// steps.
				if ( request.getUserId().length() != 0 &&
						request.getPassword().length() != 0 ){
					httpClient.getState().setCredentials(request.getRealm(),new URL(request.getUrl()).getHost(),
							new UsernamePasswordCredentials(request.getUserId(),request.getPassword()));
					method.setDoAuthentication( true );
				}

				// Only executeMethod lies inside the timed span, so reading the body below is not
				// counted.
				long preRequest = System.currentTimeMillis();
				httpClient.executeMethod(method);
				long postRequest = System.currentTimeMillis();
				response.setResponseTime(postRequest - preRequest);

				int statusCode = method.getStatusCode();
				response.setStatusCode(statusCode);
				Header[] headers = method.getResponseHeaders();
				response.setHeaders(headers);
				byte[] responseBody = method.getResponseBody();
				// A missing body is stored as zero bytes so the validation and the stored response
				// never see null.
				if ( responseBody == null ){
					responseBody = new byte[0];
				}
				response.setContents(responseBody);

				// valid only if the status matches, every match pattern is found and no unmatch pattern is
				boolean isValidateOk = true;
				HttpLoadValidate validate = getHttpLoadValidate();
				if ( validate != null ){
					// Decoded with the platform default charset.
					String strResponseBody = new String(responseBody);
					// A status mismatch fails at once without checking any pattern; for example, a
					// 404 against the default expected 200 is invalid even if every pattern is
					// found.
					if ( statusCode == validate.getStatusCode() ){
						String[] patterns = validate.getString();
						for (int j=0;j<patterns.length;j++){
							if ( StringUtil.match(strResponseBody, patterns[j]) == false ){
								isValidateOk = false;
								break;
							}
						}
						String[] unmatchPatterns = validate.getUnmatchString();
						for (int j=0;j<unmatchPatterns.length;j++){
							if ( StringUtil.match(strResponseBody, unmatchPatterns[j]) == true){
								isValidateOk = false;
								break;
							}
						}
					}else{
						isValidateOk = false;
					}
				}

				response.setIsValidateOk(isValidateOk);

				responseArray.add(response);

				method.releaseConnection();
			}
		}catch(IOException io_ex){
			io_ex.printStackTrace();
			// a request that gets no response counts as one that did not validate
			HttpLoadResponse response = new HttpLoadResponse();
			response.setIsValidateOk(false);
			responseArray.add(response);
		}
		// Replaces any results from an earlier run of this step.
		this.response = new HttpLoadResponse[responseArray.size()];
		responseArray.toArray(this.response);
	}

	public HttpLoadRequest getHttpLoadRequest(){
		return request;
	}

	public void setHttpLoadRequest(HttpLoadRequest request){
		this.request = request;
	}

	public HttpLoadResponse[] getHttpLoadResponse(){
		return response;
	}
	public void setHttpLoadResponse(HttpLoadResponse[] response){
		this.response = response;
	}

	public HttpLoadValidate getHttpLoadValidate(){
		return validate;
	}

	public void setHttpLoadValidate(HttpLoadValidate validate){
		this.validate = validate;
	}

	public int getNumRepeat(){
		return numRepeat;
	}
	public void setNumRepeat(int numRepeat){
		this.numRepeat = numRepeat;
	}
}

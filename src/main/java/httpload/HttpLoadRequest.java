/*
 * Holds the settings of one request (method, URL, name/value parameters and an optional account)
 * and turns them into an HttpClient method to send. Parameters build up in order through addParam,
 * and getHttpMethod reads them on every call.
 */
package httpload;

import httpload.util.StringUtil;

import java.util.Vector;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpLoadRequest{
	private String method;
	private String url;
	/**
	 * Holds NameValuePair entries in the order they were added; getParam hands out this same
	 * Vector, not a copy.
	 */
	private Vector param;
	private String userId;
	private String password;
	private String realm;

	public HttpLoadRequest(){
		param = new Vector();
	}

	// a new method on each call: the step releases it after every repeat
	public HttpMethod getHttpMethod(){
		NameValuePair[] params = new NameValuePair[param.size()];
		param.toArray(params);
		// Only "POST", in any case, gives a POST with the parameters as the form body; any other
		// value, null included, falls through to GET.
		if ( "POST".equalsIgnoreCase(method) ){
			PostMethod postMethod = new PostMethod(url);
			postMethod.setRequestBody(params);
			return postMethod;
		}
		GetMethod getMethod = new GetMethod(url);
		// With no parameters the GET keeps whatever query string the URL already has; for example
		// a=1 and b=2 are sent as ?a=1&b=2.
		if ( params.length != 0 ){
			getMethod.setQueryString(params);
		}
		return getMethod;
	}

	public String getMethod(){
		return method;
	}
	public void setMethod(String method){
		this.method = method;
	}

	public String getUrl(){
		return url;
	}
	public void setUrl(String url){
		this.url = url;
	}

	public Vector getParam(){
		return param;
	}

	public void addParam(String name, String value){
		param.add(new NameValuePair(name, value));
	}

	public String getUserId(){
		// An unset account reads back as "" rather than null, since nullEmpty turns null into an
		// empty string.
		return StringUtil.nullEmpty(userId);
	}
	public void setUserId(String userId){
		this.userId = userId;
	}

	public String getPassword(){
		return StringUtil.nullEmpty(password);
	}
	public void setPassword(String password){
		this.password = password;
	}

	public String getRealm(){
		return realm;
	}
	public void setRealm(String realm){
		this.realm = realm;
	}
}

/*
 * Fetches a URL's body as text and records how the request ended. sendGet first calls setInit,
 * which stores the URL, the length cap and an HTTPS flag and clears the status. It then sends
 * HTTPS URLs through HttpsURLConnection and all others through the Apache DefaultHttpClient. Both
 * GET paths join lines with CRLF, stop reading once the cap is reached, cut the text to the cap,
 * and return an empty string on failure or a non-200 reply. Results live in instance fields, so
 * getStatus and getHeader describe only the latest call, and calls on one instance overwrite each
 * other. getHtml works apart from these fields and returns error text in place of the body.
 */
package uk.co.calteto.ccAzerbaijani.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class lyhttp {
	
	private Boolean ishttps(String urlStr){
		Boolean retValue = false;
		String search = "https://";
		if ((urlStr.length() > 10 ) && (urlStr.regionMatches(true, 0,search, 0, search.length()))) {
			retValue = true;
		}
		return retValue;
	}

	// 网络数据交互时，初始赋值
	private String _urlStr;
	private String _responseStr;
	private String _headerStr;
	private Boolean _ishttps;

	private List<NameValuePair> _params;
	
	/**
	 * Zero or negative means the returned text has no cap; a positive value limits it to that many
	 * characters.
	 */
	private int _maxSaveResponseLength;
	/**
	 * Read back through getStatus. setInit zeroes it, so a value left by an earlier call does not
	 * carry over into a new request.
	 */
	private int _execStatus;
	
	/**
	 * Must run before any send method, since those read the URL, the HTTPS flag and the cap from
	 * these fields rather than from arguments.
	 */
	private void setInit(String urlStr,int maxSaveResponseLength){
		_urlStr=urlStr;
		_ishttps=ishttps(_urlStr);
		_headerStr="";
		_responseStr="";
		_params=null;
		_maxSaveResponseLength=maxSaveResponseLength;
		this._execStatus=0;
	}
	// 设置POST参数
	private void setPostParam(List<NameValuePair> params) {
		_params =params;
	}
	// 发送POST请求(HTTP)
	private String sendPostHttp() {
		
		return "";
	}
	// 发送POST请求(HTTPS)
	private String sendPostHttps() {
		return "";
	}
	//附加功能：获取头部信息
	public String getHeader(){
		return _headerStr;
	}
	
	/**
	 * Resets state and stores the form parameters, then dispatches on the HTTPS flag the same way
	 * sendGet does.
	 */
	public String sendPost(String urlStr, List<NameValuePair> params,int maxSaveResponseLength ){

    	this.setInit(urlStr, maxSaveResponseLength);
    	this.setPostParam(params);
    	String rtnData;
		if(this._ishttps){
			rtnData=this.sendPostHttps();
    	}else{
    		rtnData=this.sendPostHttp();
    	}
		
		return rtnData;
	}

    /**
     * Reads a fixed URL line by line with HttpURLConnection and appends "\n" after every line,
     * ignoring _urlStr and the cap. On failure it returns the exception's class name as text.
     */
    private String sendHttpURLConnection_1() { 
    	String rtn;	    	
    	String httpUrl = "http://www.baidu.com"; 

        InputStream inputStream = null; 
        InputStreamReader inputreader = null; 
        BufferedReader buffreader = null; 

        try { 
                // 利用HttpURLConnection对象从网络中获取网页数据 
                URL url = new URL(httpUrl); 
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection(); 
                urlConn.connect(); 
                // 对网页中内容进行处理 
                inputStream = urlConn.getInputStream(); 
                inputreader = new InputStreamReader(inputStream); 
                buffreader = new BufferedReader(inputreader); 

                StringBuffer sb = new StringBuffer();  
                String str;  
                while ((str = buffreader.readLine()) != null) { 
                	sb.append(str).append("\n"); 
                } 
                buffreader.close(); 
                inputreader.close(); 
                inputStream.close();   

                if (sb != null){
                	rtn=sb.toString();
                }else{
                	rtn="NULL";
                }
                return rtn;

        } catch (MalformedURLException e) { 
                e.printStackTrace();
                rtn="MalformedURLException";
        } catch (IOException e) { 
                e.printStackTrace(); 
                rtn="IOException";
        } 
        return rtn;
	}
	// 发送GET请求(HTTPS)
	private String sendGetHttps() {
	    
		return  "123";
	}	
	// 发送GET请求(HTTP)
	private String sendGetHttp() {
		String retStr ;	    
		this._execStatus=0;
	    // A null URL gives an empty result with status 0 and sends no request.
	    if (this._urlStr == null || this._urlStr == ""){
	    	retStr = "";
	    }else{
		    try{
		    	DefaultHttpClient client=new DefaultHttpClient();//创建Httpclient对象
		        HttpGet method=new HttpGet(this._urlStr.toString());//创建HttpGet对象,开头必须加http
		        HttpResponse response=client.execute(method);//执行获取返回值
		        
		        StatusLine statusLine = response.getStatusLine();
		        //执行结果为200，内容正常
		        int statusCode = statusLine.getStatusCode();
		        // Any reply other than 200 returns empty text and keeps its code, e.g. 404, for
		        // getStatus.
		        if (statusCode == HttpStatus.SC_OK) {
		            StringBuilder sb=new StringBuilder("");
		            HttpEntity entry = response.getEntity();//获得Entiy 
		            BufferedReader br = new BufferedReader(new InputStreamReader(entry.getContent()));
	
		            String line = null;
		            int lines = 0;
		            // The cap is checked only after a whole line is appended, so the text can
		            // overshoot by up to one line; the substring below trims it. With cap 5 and
		            // lines "abc","defg", sb becomes "abc\r\ndefg" (9 characters), the loop stops,
		            // and the result is "abc\r\n".
		            do{     
		                // 读入一行数据
		                line = br.readLine();
		                if (line == null)
		                	break;
		                // Every line after the first, even after an empty or one-character first
		                // line, starts with a line break.
		                if (lines++ > 0)
		                	sb.append("\r\n");
		                sb.append(line);
		                
		                //如果获取到的数据超过设置的长度
		                if (_maxSaveResponseLength > 0 && sb.length()>= _maxSaveResponseLength )
		                	break;
		            }while(true);
	
		            br.close();
		            
		            // Strict < means text exactly as long as the cap is returned whole.
		            if(_maxSaveResponseLength>0 && _maxSaveResponseLength<sb.length()){
		               retStr = sb.substring(0, _maxSaveResponseLength);
		            }else{
		               retStr = sb.toString();
		            }

		        }else{
		            retStr = "";
		            this._execStatus = statusLine.getStatusCode();
		        }
	    	} catch(UnknownHostException ex3){
	    		this._execStatus = -2;
	          retStr = "";
	        }catch(IOException ex2){
	            this._execStatus = -3;
	          retStr = "";
	        }catch (Exception ex){
	        	this._execStatus = -1;
		          retStr = "";    
		    }

	    }
		return retStr ;	    
	}
	
    /**
     * Sizes one byte array from available() and the cap, fills it with a single read, and decodes
     * it with the default charset. available() counts only the bytes readable without blocking, so
     * the array size depends on how much has arrived. This method never sets _execStatus.
     */
    private String sendHttpURLConnection(){
        String retStr = "";
        try{

            URL url=new URL(this._urlStr);
            HttpURLConnection conn=( HttpURLConnection) url.openConnection();
            int code=conn.getResponseCode();
            
            int _tmpLength=0;
 
            if(code==200){
                    InputStream in=conn.getInputStream();
                    
                    if (this._maxSaveResponseLength<=0){
                    	_tmpLength=in.available();
                    }else{
                        if (this._maxSaveResponseLength<=in.available()){
                        	_tmpLength=this._maxSaveResponseLength;
                        }else{
                        	_tmpLength=in.available();
                        }
                    }
                    
                    if(_tmpLength==0){
                        return "";
                    }

                    byte[] b=new byte[_tmpLength];
                    in.read(b);
                    retStr=new String(b);

                    in.close();
            }

            conn.disconnect();

        }catch(Exception ex){         	
        	retStr = "";
        }
 
        return retStr;
}
	    /**
	     * Uses the same line reading and capping as sendGetHttp, but through HttpsURLConnection.
	     * Every exception, including an unknown host, maps to status -1 here.
	     */
	    private String sendHttpsURLConnection(){
	        // This initial text is replaced on every path: by the body on 200, by an empty string
	        // otherwise.
	        String retStr = "....";
	    	
	    	this._execStatus=0;
	        try{
	            URL url=new URL(this._urlStr);
	            // This method is reached from sendGet only when ishttps is true, so the cast
	            // matches the connection type opened for an https URL.
	            HttpsURLConnection conn=( HttpsURLConnection) url.openConnection();
	            int code=conn.getResponseCode();
	 
	            // Any code other than 200 gives an empty string and keeps the HTTP code in the
	            // status, as on the HTTP path.
	            if(code==200){
	 	            StringBuilder sb=new StringBuilder("");
	 	            InputStream is = conn.getInputStream();
	 	            BufferedReader br = new BufferedReader(new InputStreamReader(is));

	 	            String line = null;
	 	            int lines = 0;
	 	            do{     
	 	                // 读入一行数据
	 	                line = br.readLine();
	 	                if (line == null)
	 	                	break;
	 	                if (lines++ > 0)
	 	                	sb.append("\r\n");
	 	                sb.append(line);
	 	                
	 	                //如果获取到的数据超过设置的长度
	 	                if (_maxSaveResponseLength > 0 && sb.length()>= _maxSaveResponseLength )
	 	                	break;
	 	            }while(true);

	 	            br.close();
	 	            
		            if(_maxSaveResponseLength>0 && _maxSaveResponseLength<sb.length()){
		               retStr = sb.substring(0, _maxSaveResponseLength);
		            }else{
		               retStr = sb.toString();
		            }	            

	                    is.close();
	            }else{
	                retStr = "";
	                this._execStatus = code;
	            }
	 
	            conn.disconnect();
	 
	        }catch(Exception ex){ 
	        	this._execStatus=-1;
	        	retStr = "";
	        }
	 
	        return retStr;
	}
	
    /**
     * Both send methods catch their own exceptions, so this outer catch returns "" only for
     * something thrown beyond them and leaves the status unchanged. setInit runs outside the try,
     * so a null URL throws from sendGet itself.
     */
    public String sendGet(String urlStr,int maxSaveResponseLength ){
    	this.setInit(urlStr, maxSaveResponseLength);
    	String ret;
    	
    	try{
    	    if(this._ishttps){
    	        ret=this.sendHttpsURLConnection();
    	    }else{
    	        ret=sendGetHttp();
    	    }
    	}catch(Exception ex){
    	        ret="";
    	}
    	
    	return ret;
	}
    // 0: 正常; -1: 其他错误; -2: 未知主机; -3: IO错误; 其他: HTTP状态码
    public int getStatus(){
    	return this._execStatus;
    }
	
	/**
	 * Reads the whole entity with EntityUtils, with no cap and no status recorded. A non-200 reply
	 * returns a fixed error string, and an exception returns its message, so callers get a String
	 * in every case and must tell body from error by content.
	 */
	public String getHtml(String url) throws IOException, URISyntaxException {
		String _url = url;
		HttpGet httpRequest = new HttpGet(_url);
		String retStr;

		try {
			HttpClient client = new DefaultHttpClient();
			HttpResponse resp = client.execute(httpRequest);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strRes = EntityUtils.toString(resp.getEntity());

				retStr = strRes;
			} else {
				retStr = "网络异常";
			}
		} catch (Exception ex) {
			// An exception with no message gives its name instead.
			retStr = ex.getMessage() != null ? ex.getMessage() : ex.toString();
		}

		return retStr;
	}
}

/*
 * Builds Volley requests for JSON objects, JSON arrays and plain strings and hands each to the
 * shared queue from VolleyAppController.getInstance, filed under the caller's req_tag; responses
 * and errors go only to the listeners passed in. The two GET helpers for JSON objects pass the
 * enqueue as a Runnable to TaskExecutor.executeTask, while the rest add to the queue directly on
 * the calling thread. The POST helpers send their params map as a JSON body, and one of them also
 * turns off retries and sets a long timeout.
 */
package daldenex.android.lib.net;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import daldenex.android.lib.task.TaskExecutor;
import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 提供基本的几种网络调用方法、缓冲池
 *
 */
public class VolleyHelper {
    
    public static void JsonObjectReqGetWithPara(final Context ct, final String url,
            final String req_tag, final double lng, final double lat, 
            final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener){
        
        // Overriding getUrl replaces the url given to the constructor whenever Volley asks for the
        // address, so the coordinates are appended to each request.
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,  
                url, listener, errorListener) {  
            @Override  
            public String getUrl(){ 
                return String.format(Locale.US,"%s?longitude=%f&latitude=%f",url,lng,lat); 
            }  
        };
        
        TaskExecutor.executeTask(new Runnable(){
            @Override
            public void run() {
                VolleyAppController.getInstance(ct).addToRequestQueue(jsonObjReq, req_tag);
            }
        });
    }
    
    public static void JsonObjectReqGet(final Context ct, String url,final String req_tag,
            final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener){
        // The request is built on the calling thread; only adding it to the queue goes through
        // TaskExecutor.
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,  
                url, listener, errorListener);
        
        TaskExecutor.executeTask(new Runnable(){
            @Override
            public void run() {
                VolleyAppController.getInstance(ct).addToRequestQueue(jsonObjReq, req_tag);
            }
        });
    }
    
    public static void JsonObjectReqPostWithPara(final Context ct, String url,final String req_tag,
            final Map<String, String> params,
            final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener){
        // The body is the params map turned into a JSON object whose values are all strings.
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,  
                url, new JSONObject(params), listener, errorListener) {//a JSON request sends its body, not getParams
            @Override  
            protected Map<String, String> getParams() throws AuthFailureError {  
                LibLogUtils2.w("daldenex/nfc","1, params2="+params);
                return params;
            }  
            
        };
        // Each attempt may wait 50000 ms, and retry rethrows the error at once, so a timeout or
        // failure goes straight to errorListener without another attempt.
        jsonObjReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError arg0) throws VolleyError {
                throw arg0;//no retry: the request ends and reports the error
            }
        });
        LibLogUtils2.w("daldenex/nfc","2, params1="+params);
        
        // Enqueued directly, unlike the GET helpers, on whatever thread the caller is using.
        VolleyAppController.getInstance(ct).addToRequestQueue(jsonObjReq, req_tag);
        
    }
    
    public static void JsonObjectReqPostWithHeaders(final Context ct, String url,final String req_tag,
            final Map<String, String> params,final Map<String, String> headers,
            final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener){
        
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,  
                url, new JSONObject(params), listener, errorListener) {//a JSON request sends its body, not getParams
            // Returning headers replaces Volley's default header map, so the caller's map is the
            // whole set of extra headers sent.
            @Override  
            public Map<String, String> getHeaders() throws AuthFailureError {  
                LibLogUtils2.w("daldenex/nfc","1, headers="+headers);
                return headers;
            }  
            
            @Override  
            protected Map<String, String> getParams() throws AuthFailureError {  
                LibLogUtils2.w("daldenex/nfc","1, params2="+params);
                return params;
            }  
            
        };
        
        
        VolleyAppController.getInstance(ct).addToRequestQueue(jsonObjReq, req_tag);
    }

    public static void JsonArrayReq(final Context ct,String url,final String req_tag,
            final Response.Listener<JSONArray> listener, final Response.ErrorListener errorListener){
        // With no method argument, JsonArrayRequest issues a GET.
        final JsonArrayRequest jsonArrReq = new JsonArrayRequest(
                url, listener, errorListener);
        VolleyAppController.getInstance(ct).addToRequestQueue(jsonArrReq, req_tag);
    }
    
    public static void StringReqGet(final Context ct, String url,final String req_tag,
            final Response.Listener<String> listener, final Response.ErrorListener errorListener){
        
        // This StringRequest constructor also issues a GET, and the response body is delivered as
        // text with no parsing.
        final StringRequest req = new StringRequest(url, listener, errorListener);
        VolleyAppController.getInstance(ct).addToRequestQueue(req, req_tag);
    }
    
    public static void StringReqWithPara(final Context ct,int method,String url,final String req_tag,
            final String comment,
            final Response.Listener<String> listener, final Response.ErrorListener errorListener){
        final StringRequest req = new StringRequest(method, url, listener, errorListener) { 
            @Override  
            protected Map<String, String> getParams() throws AuthFailureError {  
                // Volley reads getParams only for methods that carry a body, such as POST or PUT,
                // where it form-encodes this map; with GET the comment is not sent.
                Map<String, String> params = new HashMap<String, String>();  
                // The comment is percent-encoded by Uri.encode before Volley's own form encoding,
                // so a space becomes %20 here and then %2520 in the body.
                params.put("appdata", Uri.encode(comment));  
                return params;  
            }  
            
            @Override  
            public Map<String, String> getHeaders() throws AuthFailureError {  
                 return super.getHeaders();  
            }  
        }; 
        VolleyAppController.getInstance(ct).addToRequestQueue(req, req_tag);
    }

    /**
     * Callbacks for the start, completion and failure of a request; only the failure callback
     * receives the VolleyError.
     */
    public interface PostCommentResponseListener {  
        public void requestStarted();  
        public void requestCompleted();  
        public void requestEndedWithError(VolleyError error);   
    }  
}

/*
 * Reports device identity, purchasing availability and network state to JavaScript. getInitJson
 * sends a full snapshot under the service path. onActivate subscribes to network changes, so each
 * later change pushes only networkType and isOnline through sendUpdate.
 */
package com.alsatro.ajemag.andro.jsapi;

import android.net.NetworkInfo;
import android.os.Build;

import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.purchasing.PurchasingServiceFactory;
import com.alsatro.ajemag.andro.signal.Signal;
import com.alsatro.ajemag.andro.utils.DeviceUtils;
import com.alsatro.ajemag.andro.utils.NetworkType;
import com.alsatro.ajemag.andro.utils.NetworkUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class DeviceApi extends JsApiService
{
	/**
	 * Kept so the next activation can remove it before adding a replacement.
	 */
	private Signal.Handler<NetworkInfo> _networkChangeHandler = null;
	
	DeviceUtils _deviceUtils;
	NetworkUtils _networkUtils;
	PurchasingServiceFactory _purchasingServiceFactory;
	
	@Inject
	DeviceApi(DeviceUtils deviceUtils, NetworkUtils networkUtils, PurchasingServiceFactory purchasingServiceFactory)
	{
		_deviceUtils = deviceUtils;
		_networkUtils = networkUtils;
		_purchasingServiceFactory = purchasingServiceFactory;
	}
	
	@Override
	public String getName()
	{
		return "deviceService";
	}
	
	@Override
	protected JSONObject getInitJson()
	{
		JSONObject json = null;
    	try
    	{
    	    json = new JSONObject();
    	    JSONObject update = new JSONObject();
    	    json.put("path", getName());
    	    update.put("deviceId", _deviceUtils.getDeviceId());
    	    update.put("os", "Android " + Build.VERSION.RELEASE);
    	    update.put("deviceName", _deviceUtils.getDeviceName());
    	    // Purchasing counts as enabled exactly when the factory returns a non-null service.
    	    update.put("isPurchasingEnabled", _purchasingServiceFactory.getPurchasingService() != null);
    	    update.put("isOnline", _networkUtils.isOnline());
    	    update.put("networkType", NetworkType.getNetworkType(_networkUtils.getNetworkInfo()).toString());
    	    // The device id is sent a second time under this key.
    	    update.put("omnitureVisitorId", _deviceUtils.getDeviceId());
    	    json.put("update", update);
    	}
    	catch (JSONException e)
    	{
    		DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
    		json = null;
    	}
		return json;
	}
	
	@Override
	public JSONObject onActivate()
	{
		// One handler serves every bridge, so a later activation replaces the earlier one.
		_networkUtils.getNetworkChangedSignal().remove(_networkChangeHandler);
		_networkChangeHandler = new Signal.Handler<NetworkInfo>() {
			@Override
            public void onDispatch(NetworkInfo networkInfo) 
			{
				JSONObject json = new JSONObject();
				JSONObject update = new JSONObject();
				// A null NetworkInfo, or one that is not connected, counts as offline, and offline
				// always reports the UNKNOWN type; a disconnected Wi-Fi info gives isOnline false
				// and networkType UNKNOWN.
				boolean isOnline = networkInfo != null && networkInfo.isConnected();
				try
    	    	{
					update.put("networkType", isOnline ? NetworkType.getNetworkType(networkInfo).toString() : NetworkType.UNKNOWN.toString());
					update.put("isOnline", isOnline);
					json.put("update", update);
    	    	}
    	    	catch (JSONException e)
    	    	{
    	    		DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
    	    	}
				// Sent even if a put failed, in which case the object holds only the keys added
				// before the exception; pushed updates carry no path.
				sendUpdate(json);
            }
		};
		_networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);
		return super.onActivate();
	}
}

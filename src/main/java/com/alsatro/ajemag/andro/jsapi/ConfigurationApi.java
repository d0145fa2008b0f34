/*
 * Tells JavaScript which application and viewer it runs in, and answers whether a URL can be
 * opened on the device. getInitJson sends the application id, marketing version and viewer version
 * under the service path. call handles canOpenURL by replying through sendUpdate with the callback
 * id it was given, so script can match the answer to its request.
 */
package com.alsatro.ajemag.andro.jsapi;

import android.net.Uri;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.utils.DeviceUtils;
import com.alsatro.ajemag.andro.utils.ExternalIntentHandler;
import com.google.common.base.Strings;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationApi extends JsApiService
{
    private DeviceUtils _deviceUtils;
    private ExternalIntentHandler _externalIntentHandler;

    @Inject
    public ConfigurationApi(final DeviceUtils deviceUtils
            , ExternalIntentHandler externalIntentHandler)
    {
        _deviceUtils = deviceUtils;
        _externalIntentHandler = externalIntentHandler;
    }

    @Override
    public String getName()
    {
        return "configurationService";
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
            update.put("applicationID", _deviceUtils.getApplicationId());
            update.put("applicationVersion", _deviceUtils.getMarketingVersion());
            // The viewer version comes from a static application constant rather than from the
            // injected DeviceUtils.
            update.put("adobeApplicationVersion", MainApplication.VIEWER_VERSION.toString());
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
    protected void call(JsApiAction action)
    {
        try
        {
            String method = action.data.getString("method");
            if (method.equals("canOpenURL"))
            {
                // Both url and callbackId are required keys; a missing one throws and ends in the
                // warning below, and an empty one sends no reply at all.
                String url = action.data.getString("url");
                String callbackId = action.data.getString("callbackId");
                if (Strings.isNullOrEmpty(url) == false && Strings.isNullOrEmpty(callbackId) == false)
                {
                    // The reply has only an update object and no path, for example
                    // {"update":{"callbackId":"7","urlCanBeOpened":false}}.
                    JSONObject json = new JSONObject();
                    JSONObject update = new JSONObject();
                    update.put("callbackId",callbackId);
                    update.put("urlCanBeOpened", canUrlBeOpened(url));
                    json.put("update", update);
                    sendUpdate(json);
                }
            }
            else
            {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        }
        catch (JSONException e)
        {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Any exception from parsing or from the handler check is swallowed and reported as false, so
     * script never sees an error for a bad URL.
     */
    private boolean canUrlBeOpened(String url)
    {
        boolean canBeOpened = false;
        try
        {
            Uri uri = Uri.parse(url);
            canBeOpened = _externalIntentHandler.canHandleUri(uri);
        } catch(Exception ex) {}

        return canBeOpened;
    }

}

/*
 * Exposes the user's authentication state and token to JavaScript, and lets script ask for the
 * sign-in screen. getInitJson sends the current state under the service path. onActivate
 * subscribes to provider signals, so later changes are pushed through sendUpdate. Token and user
 * name are filled only when the provider is also an EntitlementService; otherwise both are sent as
 * empty strings.
 */
package com.alsatro.ajemag.andro.jsapi;

import android.app.Activity;

import com.alsatro.ajemag.andro.LibraryActivity;
import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.auth.AuthenticationProvider;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.entitlement.EntitlementService;
import com.alsatro.ajemag.andro.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AuthenticationApi extends JsApiService
{
    private AuthenticationProvider _authenticationProvider;
    /**
     * Handlers are kept so the next activation can unsubscribe them before subscribing fresh ones;
     * the token handler stays null unless the provider is an EntitlementService.
     */
    private Signal.Handler<Boolean> _authenticationChangedHandler = null;
    private Signal.Handler<String> _tokenChangedHandler = null;

    @Inject
    AuthenticationApi(AuthenticationProvider authenticationProvider)
    {
        _authenticationProvider = authenticationProvider;
    }

    @Override
    public String getName()
    {
        return "authenticationService";
    }

    @Override
    public JSONObject onActivate()
    {
        // Pushes a full state update whenever authentication changes. The path is null here, so
        // the pushed object has no "path" key. One handler serves every bridge, so a later
        // activation replaces the earlier one.
        _authenticationProvider.getAuthenticationChangedSignal().remove(_authenticationChangedHandler);
        _authenticationChangedHandler = new Signal.Handler<Boolean>() {
            @Override
            public void onDispatch(Boolean isAuthenticated)
            {
                try
                {
                    sendUpdate(getUpdateJson(null, isAuthenticated));
                }
                catch (JSONException e)
                {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
        _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

        // Only EntitlementService offers a token signal; its handler pushes a token-only update
        // with no authentication flag or user name.
        if(_authenticationProvider instanceof EntitlementService)
        {
            ((EntitlementService) _authenticationProvider).getTokenChangedSignal().remove(_tokenChangedHandler);
            _tokenChangedHandler = new Signal.Handler<String>() {
                @Override
                public void onDispatch(String newToken)
                {
                    try
                    {
                        sendUpdate(getTokenUpdateJson(null));
                    }
                    catch (JSONException e)
                    {
                        DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                    }
                }
            };
            ((EntitlementService) _authenticationProvider).getTokenChangedSignal().add(_tokenChangedHandler);
        }

        return super.onActivate();
    }

    @Override
    protected JSONObject getInitJson()
    {
        JSONObject json = null;
        try
        {
            // Uses the current state and the service path, unlike the pushed updates, which carry
            // no path; the result stays null if building fails.
            json = getUpdateJson(getName(), _authenticationProvider.isAuthenticated());
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
        return json;
    }

    @Override
    protected void call(JsApiAction action)
    {
        try
        {
            String method = action.data.getString("method");
            // displaySignIn is the only method handled; any other name is ignored without a
            // warning.
            if (method.equals("displaySignIn"))
            {
                // Sign-in is shown only to a signed-out user, and only when the foreground
                // activity is a LibraryActivity; in any other case the call does nothing.
                if (_authenticationProvider.isAuthenticated() == false)
                {
                    Activity activity = MainApplication.getCurrentActivity();
                    if (activity instanceof LibraryActivity)
                    {
                        // showAuthentication is posted to the UI thread, where Android requires
                        // view work to run, whatever thread delivered this call.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                ((LibraryActivity) activity).showAuthentication();
                            }
                        });
                    }
                }
            }
        }
        catch (JSONException e)
        {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    /**
     * Passing null as the flag makes getUpdateJson leave out isUserAuthenticated and userName.
     */
    private JSONObject getTokenUpdateJson(String path) throws JSONException
    {
        return getUpdateJson(path, null);
    }

    /**
     * With path "authenticationService", flag true, user name "u1" and no token, this yields
     * {"path":"authenticationService","update":{"isUserAuthenticated":true,"userName":"u1","token":""}}.
     * A null flag drops the first two update keys, and the token key is always present.
     */
    private JSONObject getUpdateJson(String path, Boolean isAuthenticated) throws JSONException
    {
        JSONObject json = new JSONObject();
        JSONObject update = new JSONObject();

        String token = null;
        String username = null;

        if(_authenticationProvider instanceof EntitlementService)
        {
            token = ((EntitlementService) _authenticationProvider).getToken();
            username = ((EntitlementService) _authenticationProvider).getUserName();
        }

        json.put("path", path);

        if(isAuthenticated != null)
        {
            update.put("isUserAuthenticated", isAuthenticated);
            update.put("userName", username == null ? "" : username);
        }

        update.put("token", token == null ? "" : token);

        json.put("update", update);
        return json;
    }
}

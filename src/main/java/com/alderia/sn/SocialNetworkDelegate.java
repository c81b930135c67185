/*
 * Connects the game's native code to the Facebook Android SDK. Static entry points open and close
 * the session, log in, and read the user's and friends' profiles together with a saved progress
 * action. They also publish progress and scores, and send, read and delete app requests. Each
 * Graph request is built on the calling thread and run with executeAsync on the Android UI thread
 * through runOnUiThread. Results are pushed into native setters, and outcomes are reported by
 * running a native on... method on the GL thread through runOnGLThread. State lives in the static
 * __sharedDelegate, so createSession must run before openSession, logIn or any other method that
 * uses the delegate without a null check.
 */
package com.alderia.sn;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.cyrero.dingmydong.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialNetworkDelegate {
	/**
	 * Request codes attached to permission requests; onActivityResult matches them to choose the
	 * follow-up (load friends, or save progress).
	 */
	private static final int AUTH_FRIENDS_PLAY_ACTIVITY_CODE	= 101;
	private static final int AUTH_PUBLISH_PLAY_ACTIVITY_CODE	= 102;
	/**
	 * Name of the progress action, used both as a field requested on users and as the path segment
	 * after "me/" when creating a new action.
	 */
	private static final String SN_PROGRESS_SYNC_ACTION			= "dingmydong:sync";
	/**
	 * Sent as object_id with ask and gift requests; brag requests leave it out.
	 */
	private static final String SN_SEND_REQUEST_OBJECT_ID		= "1503038033280335";
	
	/**
	 * Kind of an incoming app request; the integer from getValue is what the native
	 * addIncomingRequest receives as reqType.
	 */
	public enum SocialNetworkIncomingRequestType {
		UNDEFINED(0), ASK(1), GIFT(2), BRAG(3);

		private int _value;

		SocialNetworkIncomingRequestType(int v) {
			_value = v;
		}

		SocialNetworkIncomingRequestType() {
			_value = -1;
		}

		public int getValue() {
			return _value;
		}
	}

	
	/**
	 * Session status callback handed to the lifecycle helper and to open requests; it forwards
	 * every state change to the shared delegate.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
	    public void call(Session session, SessionState state, Exception exception) {
	        __sharedDelegate.onSessionStateChanged(session, state, exception);
	    }
	}

	// local ref to the delegate
	static SocialNetworkDelegate __sharedDelegate = null;
	
	/**
	 * Built in createSession and rebuilt on each call; the static lifecycle hooks forward to it
	 * only once the delegate exists.
	 */
	private UiLifecycleHelper fbUiLifecycleHelper = null;
	/**
	 * Graph id of the latest progress action; null means none is known, so saveUserProgressAsync
	 * creates a new action instead of updating this one.
	 */
	String userProgressSyncActionId = null;
	/**
	 * Id of the progress object referenced by that action, sent back as the "progress" parameter
	 * when the action is updated.
	 */
	String userProgressSyncObjId	= null;
	
	private SessionStatusCallback statusCallback = new SessionStatusCallback();
	
	/**
	 * The native login flag is read before deciding, so onLoggedIn fires only when an opened
	 * session arrives while the native side still reports logged out; repeated opened states, such
	 * as after a permission grant, stay silent. A closed session reports onFailedToLogIn if an
	 * exception came with it and onLoggedOut otherwise. Other states, such as opening, report
	 * nothing.
	 */
	private void onSessionStateChanged(final Session session, SessionState state, Exception exception) {
		boolean wasLoggedIn = __sharedDelegate.isLoggedIn();
	    if (session.isOpened()) {
	        // Log in just happened.
	    	if (!wasLoggedIn) {
	    		MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
	    			__sharedDelegate.onLoggedIn();
	    		}});
	    	}
	    } else if (session.isClosed()) {
	        // Log out just happened, or a log-in was cancelled or failed. Update the UI.
	    	final boolean loginFailed = exception != null;
	    	// loginFailed is captured as a final local so the GL-thread runnable can read it after
	    	// this callback returns.
	    	MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
	    		if (loginFailed) {
	    			__sharedDelegate.onFailedToLogIn();
	    		} else {
	    			__sharedDelegate.onLoggedOut();
	    		}
    		}});
	    }
	}

	/**
	 * Only the first call creates the delegate, but every call replaces the helper, binding it to
	 * the current MainActivity and the shared status callback.
	 */
	public static void createSession() {
		if (__sharedDelegate == null) {
			__sharedDelegate = new SocialNetworkDelegate();
		}
		__sharedDelegate.fbUiLifecycleHelper = new UiLifecycleHelper(MainActivity.sharedActivity(), __sharedDelegate.statusCallback);
	}
	
	/**
	 * Needs createSession first. It feeds the activity's saved state to the helper's onCreate and
	 * then calls onResume at once, so the helper resumes without waiting for the next activity
	 * resume.
	 */
	public static void openSession() {
		__sharedDelegate.fbUiLifecycleHelper.onCreate(MainActivity.getSavedInstanceState());
		onResume();
	}
	
	/**
	 * Closes the active session and clears its cached token; any status callback registered on
	 * that session sees a closed state with no exception, which leads to onLoggedOut.
	 */
	public static void closeSession() {
		Session.getActiveSession().closeAndClearTokenInformation();
	}

	/**
	 * If the active session is neither opened nor closed, it is opened for read access. Otherwise
	 * a fresh session is built, and only if it is in CREATED or CREATED_TOKEN_LOADED state does it
	 * become the active session and get opened. The code assumes getActiveSession returns a
	 * session here.
	 */
	public static void logIn() {
		// let's check if we have a session
		Session session = Session.getActiveSession();
		if (!session.isOpened() && !session.isClosed()) {
	        Session.OpenRequest openRequest = new Session.OpenRequest(MainActivity.sharedActivity());
	        // SSO_WITH_FALLBACK tries the SDK's single sign-on first and falls back to its web
	        // login dialog.
	        openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
	        openRequest.setCallback(__sharedDelegate.statusCallback);
	        session.openForRead(openRequest);
		}
		else {
			// A closed session cannot be reopened, so a new one is built from the activity; an
			// already opened active session also takes this path, and the state check decides
			// whether anything happens.
			session = new Session.Builder(MainActivity.sharedActivity()).build(); 
		    if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) ||
		        SessionState.CREATED.equals(session.getState())) {
		    	
		        Session.setActiveSession(session);
		        Session.OpenRequest openRequest = new Session.OpenRequest(MainActivity.sharedActivity());
		        openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
		        openRequest.setCallback(__sharedDelegate.statusCallback);
		        session.openForRead(openRequest);
		    }
		}
	}

	/**
	 * Requests the user's id, name and progress action in one call. On success it sets name and id
	 * and, if the action list is non-empty, copies the first entry's stats and both sync ids into
	 * native state. It then reports onUserDetailsFetched even when no progress exists. A Graph
	 * error reports onFailedToFetchUserDetails.
	 */
	public static void fetchUserDetails() {
		Session session = Session.getActiveSession();
		String meRequestPath = "me";
		// make the API call
		final Request meRequest = Request.newGraphPathRequest(session, meRequestPath, new Request.Callback() {
			public void onCompleted(Response response) {
			    	FacebookRequestError error = response.getError();
			        if (error != null) {
						MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
			    			__sharedDelegate.onFailedToFetchUserDetails();
			    		}});
			        } else {
			        	GraphObject graphObject = response.getGraphObject();
			            __sharedDelegate.setUserName((String)graphObject.getProperty("name"));
			            __sharedDelegate.setUserId((String)graphObject.getProperty("id"));
			            String userProgressSyncParamName = __sharedDelegate.SN_PROGRESS_SYNC_ACTION;
			            JSONObject userProgressObj = (JSONObject)graphObject.getProperty(userProgressSyncParamName);
			            if (userProgressObj != null) {
				            JSONArray dataObj = userProgressObj.optJSONArray("data");
				            if (dataObj != null) {
				            	if (dataObj.length() != 0) {
				            		// The first element of the action list is taken as the most
				            		// recent sync.
				            		JSONObject lastSync = dataObj.optJSONObject(0); // latest update is on top
				            		__sharedDelegate.userProgressSyncActionId = lastSync.optString("id");
				            		JSONObject dataJSON = lastSync.optJSONObject("data");
				            		// optDouble yields NaN and optInt yields 0 for a missing key,
				            		// so absent stats reach native code as those values.
				            		__sharedDelegate.setUserLength(dataJSON.optDouble("length"));
				            		__sharedDelegate.setUserLengthLevelingUpFrom(dataJSON.optDouble("length_lvlup_from"));
				            		__sharedDelegate.setUserLengthLevelingUpTo(dataJSON.optDouble("length_lvlup_to"));
				            		__sharedDelegate.setUserLevel(dataJSON.optInt("level"));
				            		__sharedDelegate.setUserGain(dataJSON.optDouble("gain"));
				            		__sharedDelegate.setUserCoins(dataJSON.optInt("coins"));
				            		__sharedDelegate.setUserPills(dataJSON.optInt("pills"));
				            		// Kept so the next save updates this action and reuses its
				            		// progress object instead of creating new ones.
				            		__sharedDelegate.userProgressSyncObjId = dataJSON.optJSONObject("progress").optString("id");
				            	}
				            }
			            }
			            MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
			    			__sharedDelegate.onUserDetailsFetched();
			    		}});
			        }
			    }
		});
		Bundle params = new Bundle();
		// With the action constant the field list becomes "id,name,dingmydong:sync", which makes
		// the Graph API embed the user's progress actions in the response.
		params.putString("fields", "id,name," + __sharedDelegate.SN_PROGRESS_SYNC_ACTION);
		meRequest.setParameters(params);
		// and run it async
		MainActivity.sharedActivity().runOnUiThread(new Runnable() { public void run() {
			meRequest.executeAsync();
		}});
	}
	
	/**
	 * Does nothing and reports nothing when there is no session or user_friends is not granted, so
	 * callers check the permission first. Each friend's name is stored; a length is stored only
	 * for friends whose progress list is non-empty. A response without a data array reports
	 * failure.
	 */
	private static void loadFriendsDetailsAsync() {
		Session session = Session.getActiveSession();
		if (session != null && session.getPermissions().contains("user_friends")) {
			String meRequestPath = "me/friends";
			final Request friendsRequest = Request.newGraphPathRequest(session, meRequestPath, new Request.Callback() {
                public void onCompleted(Response response) {
                	FacebookRequestError error = response.getError();
			        if (error != null) {
						MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
			    			__sharedDelegate.onFailedToFetchFriendsDetails();
			    		}});
			        } else {
			        	GraphObject graphObject = response.getGraphObject();
			        	JSONArray usersObj = (JSONArray)graphObject.getProperty("data");
			        	if (usersObj != null) {
			        		for (int i = 0; i < usersObj.length(); i++) {
			        			JSONObject usr = usersObj.optJSONObject(i);
			        			String usrId = usr.optString("id");
			        			String usrName = usr.optString("name");
			        			__sharedDelegate.setFriendName(usrId, usrName);
			        			JSONObject syncData = usr.optJSONObject(__sharedDelegate.SN_PROGRESS_SYNC_ACTION);
			        			if (syncData != null) {
			        				JSONArray progressData = syncData.optJSONArray("data");
			        				if (progressData != null && progressData.length() != 0) {
			        					JSONObject innerData = progressData.optJSONObject(0);
			        					JSONObject localData = innerData.optJSONObject("data");
			        					// Only the length of the friend's first progress entry is
			        					// used; a missing value arrives as NaN from optDouble.
			        					double lengthData = localData.optDouble("length");
			        					__sharedDelegate.setFriendLength(usrId, lengthData);
			        				}
			        			}
			        		}
			        		MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
				    			__sharedDelegate.onFriendsDetailsFetched();
				    		}});
			        	}
			        	else {
			        		MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
				    			__sharedDelegate.onFailedToFetchFriendsDetails();
				    		}});
			        	}
			        }
                }
            });
			Bundle params = new Bundle();
			params.putString("fields", "id,name," + __sharedDelegate.SN_PROGRESS_SYNC_ACTION);
			friendsRequest.setParameters(params);
			MainActivity.sharedActivity().runOnUiThread(new Runnable() { public void run() {
				friendsRequest.executeAsync();
			}});
		}
	}
	
	/**
	 * Unlike loadFriendsDetailsAsync, a missing user_friends grant is reported as a failure.
	 * Asking for the permission is left to reFetchFriendsDetails.
	 */
	public static void fetchFriendsDetails() {
		Session session = Session.getActiveSession();
		if (session.getPermissions().contains("user_friends")) {
			loadFriendsDetailsAsync();
		}
		else {
			MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
    			__sharedDelegate.onFailedToFetchFriendsDetails();
    		}});
		}
	}
	
	/**
	 * Asks for user_friends on the UI thread; the answer comes back through onActivityResult under
	 * AUTH_FRIENDS_PLAY_ACTIVITY_CODE, which loads friends or reports failure.
	 */
	public static void reFetchFriendsDetails() {
		String newPermission = "user_friends";
		final Session.NewPermissionsRequest newFriendsPermissionsRequest = (new Session.NewPermissionsRequest(MainActivity.sharedActivity(), newPermission)).setRequestCode(AUTH_FRIENDS_PLAY_ACTIVITY_CODE);
		MainActivity.sharedActivity().runOnUiThread(new Runnable() { public void run(){
			Session.getActiveSession().requestNewReadPermissions(newFriendsPermissionsRequest);
		}});
	}
	
	/**
	 * Requests publish_actions with a friends-only default audience; onActivityResult under
	 * AUTH_PUBLISH_PLAY_ACTIVITY_CODE saves progress once the grant is present. With no active
	 * session nothing is requested and nothing is reported.
	 */
	public static void reAskForSyncPermissionsAndSync() {
		Session session = Session.getActiveSession();
		if (session != null){
			String newPermission = "publish_actions";
			final Session.NewPermissionsRequest newPermissionsRequest = (new Session.NewPermissionsRequest(MainActivity.sharedActivity(), newPermission)).setDefaultAudience(SessionDefaultAudience.FRIENDS).setRequestCode(AUTH_PUBLISH_PLAY_ACTIVITY_CODE);
			MainActivity.sharedActivity().runOnUiThread(new Runnable() { public void run() {
				try {
					session.requestNewPublishPermissions(newPermissionsRequest);
				}
				catch (UnsupportedOperationException e) {
					MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
		    			__sharedDelegate.onFailedToSyncProgress();
		    		}});
				}
			}});
		}
	}
	
	/**
	 * Posts the current length, truncated to an int, as the user's score. For example 12.9 becomes
	 * "12"; a length below 1 truncates to 0 and nothing is posted. The response is not examined.
	 */
	static void postToScoresAPI() {
		// at this point we are guaranteed that the progress was saved
		final Request scoresRequest;
		int curLength = (int)__sharedDelegate.getUserCurrentLength();
		if (curLength == 0) return;
		Bundle params = new Bundle();
		params.putString("score", "" + curLength);
		
		scoresRequest = new Request(Session.getActiveSession(), 
		        "me/scores/", 
		        params, 
		        HttpMethod.POST, 
		        new Request.Callback() {
		            public void onCompleted(Response response) {
		            }
		        });
		MainActivity.sharedActivity().runOnUiThread(new Runnable() { public void run() {
			scoresRequest.executeAsync();
		}});
	}
	
	/**
	 * Creating and updating differ only in path and progress value. Without an action id it POSTs
	 * to "me/" plus the action name with an inline progress object. With an id it POSTs to that id
	 * and passes the stored progress object id. Stats go as strings built by concatenation, so a
	 * length of 12.5 is sent as "12.5" and a level of 3 as "3".
	 */
	private static void saveUserProgressAsync() {
		final Request saveProgressRequest;
		String actionPath = "me/" + __sharedDelegate.SN_PROGRESS_SYNC_ACTION;
		String objToPost = "{title:\"\"}";
		if (__sharedDelegate.userProgressSyncActionId != null) {
			// update the existing sync action
			actionPath = __sharedDelegate.userProgressSyncActionId;
			objToPost = __sharedDelegate.userProgressSyncObjId;
		}
		Bundle params = new Bundle();
		params.putString("length", "" + __sharedDelegate.getUserCurrentLength());
		params.putString("length_lvlup_to", "" + __sharedDelegate.getUserLengthLevelingUpTo());
		params.putString("length_lvlup_from", "" + __sharedDelegate.getUserLengthLevelingUpFrom());
		params.putString("level", "" + __sharedDelegate.getUserLevel());
		params.putString("gain", "" + __sharedDelegate.getUserGain());
		params.putString("coins", "" + __sharedDelegate.getUserCoins());
		params.putString("pills", "" + __sharedDelegate.getUserPills());
		// no_feed_story is sent as "true" with every save, whether it creates or updates the
		// action.
		params.putString("no_feed_story", "true");
		params.putString("progress", objToPost);
		saveProgressRequest = new Request(Session.getActiveSession(), 
		        actionPath, 
		        params, 
		        HttpMethod.POST, 
		        new Request.Callback() {
		            public void onCompleted(Response response) {
		            	FacebookRequestError error = response.getError();
		            	GraphObject graphObject = response.getGraphObject();
			        	// A missing graph object is treated like a Graph error, because both
			        	// branches below read from it.
			        	if (error != null || graphObject == null) {
			        		MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
				    			__sharedDelegate.onFailedToSyncProgress();
				    		}});
						}
			        	else {
				        	 // Update path: the action already existed, so success is reported and
				        	 // the score is posted straight away.
				        	 if (__sharedDelegate.userProgressSyncActionId != null) {
				        		 MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
					    			   __sharedDelegate.onProgressSynced();
					    		   }});
				        		 // also, post to scores API
				        		 __sharedDelegate.postToScoresAPI();
				        	 }
				        	 else {
				        		// all was fine, let's try to get the id of the newly created sync obj
					        	__sharedDelegate.userProgressSyncActionId = (String)graphObject.getProperty("id");
					        	// we should have a valid action id now!
					        	final Request getNewSyncActionIdRequest = Request.newGraphPathRequest(Session.getActiveSession(), __sharedDelegate.userProgressSyncActionId, new Request.Callback() {
					                public void onCompleted(Response response) {
					                	FacebookRequestError error = response.getError();
					    		    	GraphObject graphObject = response.getGraphObject();
					    		    	if (error != null || graphObject == null) {
					    		    		// If the read-back fails, the just-created action is
					    		    		// deleted, so a later sync does not leave behind an
					    		    		// action whose progress object id is unknown.
					    		    		final Request deleteFailedSyncRequest = Request.newDeleteObjectRequest(Session.getActiveSession(), __sharedDelegate.userProgressSyncActionId, new Request.Callback() {
								                public void onCompleted(Response response) {
							    		    	}});
									    		MainActivity.sharedActivity().runOnUiThread(new Runnable() { public void run() {
									    			deleteFailedSyncRequest.executeAsync();
									    		}});
									    		
									    		// The delete request already holds the id it was
									    		// built with, so clearing the field here does not
									    		// affect it; the next sync takes the create path
									    		// again.
									    		__sharedDelegate.userProgressSyncActionId = null;
									    		MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
									    			__sharedDelegate.onFailedToSyncProgress();
									    		}});
					    		    		return;
					    		    	}
					    		    	// The progress object id sits at data.progress.id of the
					    		    	// action; storing it lets later saves update this action.
					    		    	JSONObject userProgressObj = (JSONObject)graphObject.getProperty("data");
							            JSONObject progressData = userProgressObj.optJSONObject("progress");
							            __sharedDelegate.userProgressSyncObjId = progressData.optString("id");
							            
					                	MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
							    			   __sharedDelegate.onProgressSynced();
							    		}});
					                	// also, post to scores API
					                	__sharedDelegate.postToScoresAPI();
					                }
					            });
								MainActivity.sharedActivity().runOnUiThread(new Runnable() { public void run() {
									getNewSyncActionIdRequest.executeAsync();
								}});
				        	 }
			        	}
		            }
		        });
		MainActivity.sharedActivity().runOnUiThread(new Runnable() { public void run() {
			saveProgressRequest.executeAsync();
		}});
	}
	
	/**
	 * Uses the native canPublish flag first. If it is false, the session's granted permissions are
	 * checked, since publish_actions may have been granted earlier. If that grant is absent the
	 * flag is set to false and failure is reported without asking; reAskForSyncPermissionsAndSync
	 * is the path that asks.
	 */
	public static void sync() {
		if (__sharedDelegate.canPublish()) {
			saveUserProgressAsync();
		}
		else {
			// we might already have this specific permission
			Session session = Session.getActiveSession();
			if (session.getPermissions().contains("publish_actions")) {
				__sharedDelegate.setCanPublish(true);
				saveUserProgressAsync();
			}
			else {
				__sharedDelegate.setCanPublish(false);
				MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
	    			__sharedDelegate.onFailedToSyncProgress();
	    		}});
			}
		}
	}

	/**
	 * Reads the user's pending app requests and maps action_type to a request kind: "askfor" to
	 * ASK (1), "send" to GIFT (2), "turn" to BRAG (3), anything else to UNDEFINED (0). Each
	 * request is passed to native code, stale ones are pruned, and then onIncomingRequestsRead
	 * fires. A Graph error reports through onFailedToFetchFriendsDetails. A response without a
	 * data array reports nothing.
	 */
	public static void readIncomingRequests() {
		Bundle params = new Bundle();
        params.putString("fields", "id,from,action_type");
		Request req = Request.newGraphPathRequest(Session.getActiveSession(), "me/apprequests", new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
            	FacebookRequestError error = response.getError();
		        if (error != null) {
					MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
		    			__sharedDelegate.onFailedToFetchFriendsDetails();
		    		}});
		        } else {
		        	GraphObject graphObject = response.getGraphObject();
		        	JSONArray reqsObj = (JSONArray)graphObject.getProperty("data");
		        	if (reqsObj != null) {
		        		for (int i = 0; i < reqsObj.length(); i++) {
		        			JSONObject r = reqsObj.optJSONObject(i);
		        			String rId = r.optString("id");
		        			String rActionType = r.optString("action_type");
		        			String rSenderId = r.optJSONObject("from").optString("id");
		        			SocialNetworkIncomingRequestType rType = SocialNetworkIncomingRequestType.UNDEFINED;
		        			if (rActionType.equals("askfor")) {
		        				rType = SocialNetworkIncomingRequestType.ASK;
		        			}
		        			else if (rActionType.equals("send")) {
		        				rType = SocialNetworkIncomingRequestType.GIFT;
		        			}
		        			if (rActionType.equals("turn")) {
		        				rType = SocialNetworkIncomingRequestType.BRAG;
		        			}
		        			__sharedDelegate.addIncomingRequest(rId, rSenderId, rType.getValue());
		        		}
		        		// should also remove outdated requests (if any) from SN
		        		__sharedDelegate.removeUnusedIncomingRequestsIfAny();
		        		MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
			    			__sharedDelegate.onIncomingRequestsRead();
			    		}});
		        	}
		        }
            }
		});
		req.setParameters(params);
		MainActivity.sharedActivity().runOnUiThread(new Runnable() { public void run() {
			req.executeAsync();
		}});
	}
	
	/**
	 * Opens a full-screen requests dialog with action type askfor and no preset recipient, so the
	 * user picks friends in the dialog. The title is a single space. The completion listener takes
	 * no action on success, cancel or error.
	 */
	public static void sendAskRequests(String message) {
		Bundle params = new Bundle();
        params.putString("message", message);
        params.putString("action_type", "askfor");
        params.putString("title", " ");
        params.putString("object_id", SN_SEND_REQUEST_OBJECT_ID);
        MainActivity.sharedActivity().runOnUiThread(new Runnable() { public void run() {
        	WebDialog requestsDialog = (
	            new WebDialog.RequestsDialogBuilder(MainActivity.sharedActivity(),
	                Session.getActiveSession(),
	                params))
	                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	
	                    @Override
	                    public void onComplete(Bundle values,
	                        FacebookException error) {
	                        if (error != null) {
	                            if (error instanceof FacebookOperationCanceledException) {
	                                // User cancelled the dialog
	                            } else {
	                                // Ugh! Error making request
	                            }
	                        }
	                    }
	
	                }).build();
	        // The full-screen flag is set on the dialog's window before show, so it takes effect
	        // when the dialog first appears.
	        Window dialog_window = requestsDialog.getWindow();
	        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	requestsDialog.show();
    	}});
	}
	
	/**
	 * Sends a gift request to one preset friend. frictionless "1" asks the SDK dialog to let
	 * requests to the same friends skip confirmation. As with the ask dialog, the outcome is not
	 * reported back to native code.
	 */
	public static void sendGiftRequestToAFriend(String friendId, String message) {
		Bundle params = new Bundle();
        params.putString("message", message);
        params.putString("action_type", "send");
        params.putString("object_id", SN_SEND_REQUEST_OBJECT_ID);
        params.putString("to", friendId);
        params.putString("frictionless", "1");
        params.putSerializable("title", " ");
        MainActivity.sharedActivity().runOnUiThread(new Runnable() { public void run() {
        	WebDialog requestsDialog = (
            new WebDialog.RequestsDialogBuilder(MainActivity.sharedActivity(),
                Session.getActiveSession(),
                params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                        FacebookException error) {
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
                                // User cancelled the dialog
                            } else {
                                // Ugh! Error making request
                            }
                        }
                    }

                }).build();
        Window dialog_window = requestsDialog.getWindow();
        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	requestsDialog.show();
    	}});
	}
	
	/**
	 * Brag requests use action type "turn" and carry no object_id. They otherwise mirror gift
	 * requests: one preset friend, frictionless, full screen, and an outcome that is not reported.
	 */
	public static void sendBragRequestToAFriend(String friendId, String message) {
		Bundle params = new Bundle();
        params.putString("message", message);
        params.putString("action_type", "turn");
        params.putString("frictionless", "1");
        params.putSerializable("to", friendId);
        params.putSerializable("title", " ");
        MainActivity.sharedActivity().runOnUiThread(new Runnable() { public void run() {
        	WebDialog requestsDialog = (
            new WebDialog.RequestsDialogBuilder(MainActivity.sharedActivity(),
                Session.getActiveSession(),
                params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                        FacebookException error) {
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
                                // User cancelled the dialog
                            } else {
                                // Ugh! Error making request
                            }
                        }
                    }

                }).build();
        Window dialog_window = requestsDialog.getWindow();
        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	requestsDialog.show();
    	}});
	}
	
	/**
	 * Deletes one app request by its Graph id, for example after native code has consumed it; the
	 * response is ignored.
	 */
	public static void deleteRequest(String reqId) {
		final Request deleteReq = Request.newDeleteObjectRequest(Session.getActiveSession(), reqId, new Request.Callback() {
            public void onCompleted(Response response) {
            	// no error check and update actually...
            }
		});
		MainActivity.sharedActivity().runOnUiThread(new Runnable() { public void run() {
			deleteReq.executeAsync();
		}});
	}
	
	/**
	 * These methods are implemented in the game's native library through JNI. The getters and
	 * setters hold user and friend state; the on... methods receive results and are invoked here
	 * only from runnables posted with runOnGLThread.
	 */
	public native boolean isLoggedIn();
	public native boolean canFetchFriendsDetails();
	public native boolean canPublish();
	public native void setCanPublish(boolean canPublish);
	public native void setUserName(String userName);
	public native void setUserId(String userId);
	public native double getUserCurrentLength();
	public native void setUserLength(double len);
	public native double getUserLengthLevelingUpTo();
	public native void setUserLengthLevelingUpTo(double lenToLvlUp);
	public native double getUserLengthLevelingUpFrom();
	public native void setUserLengthLevelingUpFrom(double lenFromLvlUp);
	public native int getUserLevel();
	public native void setUserLevel(int level);
	public native double getUserGain();
	public native void setUserGain(double gain);
	public native int getUserCoins();
	public native void setUserCoins(int coins);
	public native int getUserPills();
	public native void setUserPills(int pills);
	public native void setFriendName(String friendId, String friendName);
	public native void setFriendLength(String friendId, double length);
	public native void addIncomingRequest(String requestId, String senderId, int reqType);
	public native void removeUnusedIncomingRequestsIfAny();
	public native void onUserDetailsFetched();
	public native void onFriendsDetailsFetched();
	public native void onProgressSynced();
	public native void onFailedToLogIn();
	public native void onFailedToFetchUserDetails();
	public native void onFailedToFetchFriendsDetails();
	public native void onFailedToSyncProgress();
	public native void onLoggedIn();
	public native void onLoggedOut();
	public native void onIncomingRequestsRead();

	/**
	 * Forwards to the helper only after createSession; earlier calls are ignored, as in the other
	 * lifecycle hooks below.
	 */
	public static void onCreate(Bundle savedInstanceState) {
		if (__sharedDelegate != null) {
			__sharedDelegate.fbUiLifecycleHelper.onCreate(savedInstanceState);
		}
	}
	
	/**
	 * The helper gets the result first so the SDK can finish its login or permission flow and
	 * update the session's granted permissions. Only then does the request code choose the
	 * follow-up, which reads those permissions.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (__sharedDelegate != null) {
			// pass the result on to the Facebook lifecycle helper
			__sharedDelegate.fbUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
			
			// let's handle permission requests
	        Session session = Session.getActiveSession();
	        if (session != null){
	        	// The friends permission request has returned: load friends if user_friends is now
	        	// granted, otherwise report failure.
	        	if (requestCode == AUTH_FRIENDS_PLAY_ACTIVITY_CODE) {
	        		if (session.getPermissions().contains("user_friends")) {
	        			// we are fine, load details
	        			loadFriendsDetailsAsync();
	        		}
	        		else {
	        			MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
			    			__sharedDelegate.onFailedToFetchFriendsDetails();
			    		}});
	        		}
	        	}
	        	else if (requestCode == AUTH_PUBLISH_PLAY_ACTIVITY_CODE) {
	        		if (session.getPermissions().contains("publish_actions")) {
	        			__sharedDelegate.setCanPublish(true);
	        			// cool, we can sync progress now!
	        			saveUserProgressAsync();
	        		}
	        		else {
	        			__sharedDelegate.setCanPublish(false);
	        			MainActivity.sharedActivity().runOnGLThread(new Runnable() { public void run(){
			    			__sharedDelegate.onFailedToSyncProgress();
			    		}});
	        		}
	        	}
	        }
		}
	}
	
	/**
	 * Forwards the activity's resume to the helper; openSession also calls this directly.
	 */
	public static void onResume() {
		if (__sharedDelegate != null) {
			__sharedDelegate.fbUiLifecycleHelper.onResume();
		}
	}

	/**
	 * Forwards the activity's pause to the helper.
	 */
	public static void onPause() {
		if (__sharedDelegate != null) {
			__sharedDelegate.fbUiLifecycleHelper.onPause();
		}
	}
	
	/**
	 * Lets the helper store its session state in the activity's saved-state bundle.
	 */
	public static void onSaveInstanceState(Bundle outState) {
		if (__sharedDelegate != null) {
			__sharedDelegate.fbUiLifecycleHelper.onSaveInstanceState(outState);
		}
	}

	/**
	 * Forwards the activity's destruction to the helper.
	 */
	public static void onDestroy() {
		if (__sharedDelegate != null) {
			__sharedDelegate.fbUiLifecycleHelper.onDestroy();
		}
	}
}

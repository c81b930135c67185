/*
 * Runs SocialNetworkDelegate's static calls against the in-memory Graph and the Session inside a
 * launched MainActivity, and checks the callbacks and values recorded on the game shadow. Each
 * test starts from GRAPH, with no shared delegate and no active session, and then creates and
 * opens a session. Log-in and each permission request start a sign-in screen, which answer replies
 * to with a result code. Graph requests answer on the main looper, so every step that reads or
 * writes the graph is followed by idle before anything is asserted.
 */
package com.alderia.sn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrero.dingmydong.MainActivity;
import com.facebook.Graph;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialNetworkDelegateTest {
    /**
     * User 1001 has friends 1002 and 1003, five incoming requests and one saved sync action a1
     * whose data refers to progress node p1. 1002 has a saved length of 7.5 and 1003 has no sync
     * action. The requests cover the action types askfor, send, turn and poke.
     */
    private static final String GRAPH = "{'me': {'id': '1001', 'name': 'Ann', 'friends': ['1002', '1003'],"
            + " 'apprequests': ['r1', 'r2', 'r3', 'r4', 'r5'], 'dingmydong:sync': ['a1']},"
            + " 'a1': {'data': {'length': '12.5', 'length_lvlup_from': '10', 'length_lvlup_to': '15', 'level': '3',"
            + " 'gain': '0.5', 'coins': '40', 'pills': '2', 'progress': {'id': 'p1'}}}, 'p1': {'title': ''},"
            + " '1002': {'name': 'Bob', 'dingmydong:sync': ['a2']}, 'a2': {'data': {'length': '7.5'}}, '1003': {'name': 'Cid'},"
            + " 'r1': {'from': {'id': '1002'}, 'action_type': 'askfor'}, 'r2': {'from': {'id': '1003'}, 'action_type': 'send'},"
            + " 'r3': {'from': {'id': '1002'}, 'action_type': 'turn'}, 'r4': {'from': {'id': '1003'}, 'action_type': 'poke'},"
            + " 'r5': {'from': {'id': '1003'}, 'action_type': 'askfor'}}";

    private MainActivity activity;
    private NativeSocialNetworkDelegate game;

    @Before
    public void launchAndOpenTheSession() throws Exception {
        Graph.seed(GRAPH);
        SocialNetworkDelegate.__sharedDelegate = null;
        Session.setActiveSession(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SocialNetworkDelegate.createSession();
        SocialNetworkDelegate.openSession();
        game = Shadow.extract(SocialNetworkDelegate.__sharedDelegate);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the sign-in screen that the last log-in or permission request started. */
    private void answer(int resultCode) {
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, resultCode, null);
        idle();
    }

    private void logIn() {
        SocialNetworkDelegate.logIn();
        answer(Activity.RESULT_OK);
    }

    private static JSONArray read(String path) {
        // A lambda cannot assign a local, so the answer goes into a one-element array, which stays
        // null until idle runs the queued request.
        JSONArray[] answer = new JSONArray[1];
        Request.newGraphPathRequest(Session.getActiveSession(), path,
                response -> answer[0] = (JSONArray) response.getGraphObject().getProperty("data")).executeAsync();
        idle();
        return answer[0];
    }

    @Test
    public void logsInOnceAndOut() {
        logIn();
        assertTrue(game.loggedIn);
        SocialNetworkDelegate.closeSession();
        idle();
        SocialNetworkDelegate.logIn();
        // Canceling the sign-in screen after a close is reported as a failed log-in, following the
        // log-out from closeSession.
        answer(Activity.RESULT_CANCELED);

        assertEquals(Arrays.asList("onLoggedIn", "onLoggedOut", "onFailedToLogIn"), game.heard);
    }

    @Test
    public void userDetailsComeWithTheLatestSavedProgress() {
        logIn();
        SocialNetworkDelegate.fetchUserDetails();
        idle();
        assertEquals("Ann", game.userName);
        assertEquals("1001", game.userId);
        // Each number is parsed from the strings in a1's data, so the comparisons can be exact.
        assertEquals(12.5, game.length, 0);
        assertEquals(10, game.lengthLevelingUpFrom, 0);
        assertEquals(15, game.lengthLevelingUpTo, 0);
        assertEquals(3, game.level);
        assertEquals(0.5, game.gain, 0);
        assertEquals(40, game.coins);
        assertEquals(2, game.pills);

        SocialNetworkDelegate.closeSession();
        SocialNetworkDelegate.fetchUserDetails();
        idle();
        assertEquals(Arrays.asList("onLoggedIn", "onUserDetailsFetched", "onLoggedOut", "onFailedToFetchUserDetails"), game.heard);
    }

    @Test
    public void friendsNeedTheFriendsPermission() {
        logIn();
        // Log-in grants only the basic permission, so this first fetch and the refused re-fetch
        // both fail. The granted re-fetch succeeds, and the plain fetch after it then succeeds
        // without another sign-in screen.
        SocialNetworkDelegate.fetchFriendsDetails();
        SocialNetworkDelegate.reFetchFriendsDetails();
        answer(Activity.RESULT_CANCELED);
        SocialNetworkDelegate.reFetchFriendsDetails();
        answer(Activity.RESULT_OK);
        SocialNetworkDelegate.fetchFriendsDetails();
        idle();

        assertEquals(Map.of("1002", "Bob", "1003", "Cid"), game.friendNames);
        // Only 1002 has a sync action, so 1003 appears among the names but has no length.
        assertEquals(Map.of("1002", 7.5), game.friendLengths);
        assertEquals(Arrays.asList("onLoggedIn", "onFailedToFetchFriendsDetails", "onFailedToFetchFriendsDetails",
                "onFriendsDetailsFetched", "onFriendsDetailsFetched"), game.heard);
    }

    @Test
    public void firstSyncCreatesTheActionAndLaterOnesUpdateIt() throws Exception {
        // The user has no earlier sync action here, so the first sync has to create one.
        Graph.seed("{'me': {'id': '1001'}}");
        logIn();
        game.length = 12.7;
        SocialNetworkDelegate.reAskForSyncPermissionsAndSync();
        answer(Activity.RESULT_OK);
        game.length = 20;
        SocialNetworkDelegate.sync();
        idle();

        assertEquals(Arrays.asList("onLoggedIn", "onProgressSynced", "onProgressSynced"), game.heard);
        JSONArray actions = read("me/dingmydong:sync");
        // One action after two syncs shows that the second sync updated it. Its length is the
        // double 20, written as 20.0.
        assertEquals(1, actions.length());
        JSONObject saved = actions.getJSONObject(0).getJSONObject("data");
        assertEquals("20.0", saved.getString("length"));
        assertEquals(SocialNetworkDelegate.__sharedDelegate.userProgressSyncObjId, saved.getJSONObject("progress").getString("id"));
        JSONArray scores = read("me/scores");
        // Scores are listed latest first: 20 from the second sync, then 12 from the first sync,
        // whose length of 12.7 lost its fraction instead of being rounded to 13.
        assertEquals("20", scores.getJSONObject(0).getJSONObject("data").getString("score"));
        assertEquals("12", scores.getJSONObject(1).getJSONObject("data").getString("score"));
    }

    @Test
    public void syncFailsWithoutThePublishPermission() {
        logIn();
        SocialNetworkDelegate.sync();
        // Log-in grants no publish permission, so the plain sync fails, and so does re-asking when
        // the screen is canceled.
        SocialNetworkDelegate.reAskForSyncPermissionsAndSync();
        answer(Activity.RESULT_CANCELED);
        SocialNetworkDelegate.closeSession();
        // With the session closed, this fails after idle alone, with no sign-in screen to answer.
        SocialNetworkDelegate.reAskForSyncPermissionsAndSync();
        idle();

        assertEquals(Arrays.asList("onLoggedIn", "onFailedToSyncProgress", "onFailedToSyncProgress",
                "onLoggedOut", "onFailedToSyncProgress"), game.heard);
    }

    @Test
    public void incomingRequestsArePassedOnWithTheirTypeOnceDeletedOnesAreGone() {
        logIn();
        // Deleting r5 removes it from the user's request list, so only r1 to r4 are read.
        SocialNetworkDelegate.deleteRequest("r5");
        idle();
        SocialNetworkDelegate.readIncomingRequests();
        idle();

        assertEquals(Map.of("r1", "1002", "r2", "1003", "r3", "1002", "r4", "1003"), game.requestSenders);
        // Action types map to numbers as askfor 1, send 2, turn 3 and poke 0.
        assertEquals(Map.of("r1", 1, "r2", 2, "r3", 3, "r4", 0), game.requestTypes);
        assertEquals(Arrays.asList("onLoggedIn", "removeUnusedIncomingRequestsIfAny", "onIncomingRequestsRead"), game.heard);
    }

    @Test
    public void eachRequestIsSentThroughAFullScreenDialog() {
        logIn();
        // Each send must put up a showing, full-screen WebDialog whose content's first child holds
        // the message text. The dialog is dismissed before the next send.
        for (Runnable send : Arrays.<Runnable>asList(() -> SocialNetworkDelegate.sendAskRequests("Help me"),
                () -> SocialNetworkDelegate.sendGiftRequestToAFriend("1002", "Help me"),
                () -> SocialNetworkDelegate.sendBragRequestToAFriend("1002", "Help me"))) {
            send.run();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof WebDialog && dialog.isShowing());
            assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            TextView message = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("Help me", message.getText().toString());
            dialog.dismiss();
        }
    }
}

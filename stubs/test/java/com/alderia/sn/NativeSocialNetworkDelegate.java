/*
 * Stand-in for the game's native code behind SocialNetworkDelegate's native methods (registered
 * for the whole test run as a Robolectric shadow in robolectric.properties). It keeps every value
 * set, answers each getter from what was set (0/false before), keeps the logged-in state, and
 * records each callback in order in heard. No game logic.
 */
package com.alderia.sn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SocialNetworkDelegate.class)
public class NativeSocialNetworkDelegate {
    public final List<String> heard = new ArrayList<>();
    public final Map<String, String> friendNames = new HashMap<>();
    public final Map<String, Double> friendLengths = new HashMap<>();
    public final Map<String, String> requestSenders = new HashMap<>();
    public final Map<String, Integer> requestTypes = new HashMap<>();
    public boolean loggedIn;
    public boolean canPublish;
    public String userName;
    public String userId;
    public double length;
    public double lengthLevelingUpTo;
    public double lengthLevelingUpFrom;
    public int level;
    public double gain;
    public int coins;
    public int pills;

    @Implementation protected boolean isLoggedIn() { return loggedIn; }
    @Implementation protected boolean canFetchFriendsDetails() { return false; }
    @Implementation protected boolean canPublish() { return canPublish; }
    @Implementation protected void setCanPublish(boolean canPublish) { this.canPublish = canPublish; }
    @Implementation protected void setUserName(String userName) { this.userName = userName; }
    @Implementation protected void setUserId(String userId) { this.userId = userId; }
    @Implementation protected double getUserCurrentLength() { return length; }
    @Implementation protected void setUserLength(double len) { length = len; }
    @Implementation protected double getUserLengthLevelingUpTo() { return lengthLevelingUpTo; }
    @Implementation protected void setUserLengthLevelingUpTo(double lenToLvlUp) { lengthLevelingUpTo = lenToLvlUp; }
    @Implementation protected double getUserLengthLevelingUpFrom() { return lengthLevelingUpFrom; }
    @Implementation protected void setUserLengthLevelingUpFrom(double lenFromLvlUp) { lengthLevelingUpFrom = lenFromLvlUp; }
    @Implementation protected int getUserLevel() { return level; }
    @Implementation protected void setUserLevel(int level) { this.level = level; }
    @Implementation protected double getUserGain() { return gain; }
    @Implementation protected void setUserGain(double gain) { this.gain = gain; }
    @Implementation protected int getUserCoins() { return coins; }
    @Implementation protected void setUserCoins(int coins) { this.coins = coins; }
    @Implementation protected int getUserPills() { return pills; }
    @Implementation protected void setUserPills(int pills) { this.pills = pills; }
    @Implementation protected void setFriendName(String friendId, String friendName) { friendNames.put(friendId, friendName); }
    @Implementation protected void setFriendLength(String friendId, double length) { friendLengths.put(friendId, length); }

    @Implementation
    protected void addIncomingRequest(String requestId, String senderId, int reqType) {
        requestSenders.put(requestId, senderId);
        requestTypes.put(requestId, reqType);
    }

    @Implementation protected void removeUnusedIncomingRequestsIfAny() { heard.add("removeUnusedIncomingRequestsIfAny"); }
    @Implementation protected void onUserDetailsFetched() { heard.add("onUserDetailsFetched"); }
    @Implementation protected void onFriendsDetailsFetched() { heard.add("onFriendsDetailsFetched"); }
    @Implementation protected void onProgressSynced() { heard.add("onProgressSynced"); }
    @Implementation protected void onFailedToLogIn() { heard.add("onFailedToLogIn"); }
    @Implementation protected void onFailedToFetchUserDetails() { heard.add("onFailedToFetchUserDetails"); }
    @Implementation protected void onFailedToFetchFriendsDetails() { heard.add("onFailedToFetchFriendsDetails"); }
    @Implementation protected void onFailedToSyncProgress() { heard.add("onFailedToSyncProgress"); }
    @Implementation protected void onIncomingRequestsRead() { heard.add("onIncomingRequestsRead"); }

    @Implementation
    protected void onLoggedIn() {
        loggedIn = true;
        heard.add("onLoggedIn");
    }

    @Implementation
    protected void onLoggedOut() {
        loggedIn = false;
        heard.add("onLoggedOut");
    }
}

// Stand-in for the banner helper's scroll state (not served by Maven Central).
package liang.lollipop.rvbannerlib.banner;

public enum ScrollState {
    IDLE, DRAGGING, SETTLING
}

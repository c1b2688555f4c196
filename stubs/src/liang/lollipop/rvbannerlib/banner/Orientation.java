// Stand-in for the banner helper's orientation (not served by Maven Central).
package liang.lollipop.rvbannerlib.banner;

public enum Orientation {
    HORIZONTAL, VERTICAL
}

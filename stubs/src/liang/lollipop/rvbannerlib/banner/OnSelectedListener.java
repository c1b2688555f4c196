// Stand-in for the banner helper's selection listener (not served by Maven Central).
package liang.lollipop.rvbannerlib.banner;

public interface OnSelectedListener {
    void onSelected(int position, ScrollState state);
}

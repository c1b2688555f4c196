// Stand-in for QMUI 1.x's dialog action (not served by Maven Central): only the listener type this app uses.
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {
    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}

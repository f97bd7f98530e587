package app.dialog;

/**
 * 退出窗口回调接口
 */
public interface ExitDialogListener {

    /**
     * 退出确认
     */
    void onConfirm();

    /**
     * 退出取消
     */
    void onCancel();
}

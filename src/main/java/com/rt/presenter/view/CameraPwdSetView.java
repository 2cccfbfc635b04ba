/*
 * Reports whether saving a camera's login worked, with a state code.
 */
package com.rt.presenter.view;

public interface CameraPwdSetView extends BaseView {
    void addCameraStateCallback(boolean isSuccess, int state);
}

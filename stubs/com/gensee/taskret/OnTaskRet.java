// Stand-in for the Gensee SDK OnTaskRet: the outcome of a request sent to the room.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean isSuccess, int serial, String desc);
}

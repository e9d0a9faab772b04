// Stand-in for the SenseTime SDK's IDCardRecognizer; only its Mode (which side to read) is used.
package com.sensetime.idcard;

public class IDCardRecognizer {

    public enum Mode { FRONT, BACK }
}

// Stand-in for the face engine's native liveness wrapper: its enums, ordinals as the module reads the native
// codes (IsLive 0 and BadColor 1 per FaceLiveDetectWrapper; movement types indexed by LiveDetectHelper.ACTION_*).
package com.dravelin.facedetectv1small;

public class LiveDetect {

	public enum THIDMovementLiveState {
		IsLive, BadColor, NotLive, NoFace, NotSingleFace, BadMovementType, BadContinuity, Bad3DStructure,
		FaceDetectError, LiveDetectError, NoError
	}

	public enum THIDMovementType {
		KeepStill, ShakeHead, NodHead, TurnLeft, TurnRight, Detect3DInMove, Idle, OpenMouth, Reserved, Blink
	}

	public static class THIDFaceTrackData {
	}
}

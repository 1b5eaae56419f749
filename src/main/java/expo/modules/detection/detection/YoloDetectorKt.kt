package expo.modules.detection.detection

private const val TAG = "YoloDetector"

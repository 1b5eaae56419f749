package expo.modules.detection.detection

import com.cyravia.detection.DetectionModule

/**
 * Detection JNI 接口
 * 
 * 声明 C++ 检测模块跟 Kotlin 之间的 native 方法
 */
object DetectionJni {
    
    /**
     * Runs on first access to this object, so the library loads before any external call.
     */
    init {
        // 加载 C++ 检测库
        System.loadLibrary("detection_jni")
    }
    
    /**
     * 创建 C++ 检测模块实例
     */
    external fun nativeCreateModule(): DetectionModule
    
    /**
     * 获取版本信息
     */
    external fun nativeGetVersion(): String
}

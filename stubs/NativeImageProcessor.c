/*
 * Stand-in for the native part (libNativeImageProcessor.so) of the photofilters library.
 * EditView's static block loads it by name; the Java filters in stubs/com/zomato/photofilters
 * do all the pixel work, so this library only has to load.
 */
int JNI_OnLoad(void *vm, void *reserved) {
    return 0x00010006; /* JNI_VERSION_1_6 */
}

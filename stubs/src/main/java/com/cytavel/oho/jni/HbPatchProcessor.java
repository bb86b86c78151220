// Stand-in for the web container's native diff patcher (JNI library behind
// com.cytavel.oho.jni.HbPatchProcessor), whose native code is not in this tree. It applies no
// patch: patch() answers false, so PkgUpdateTask reports ERROR_PATCH_MERGE_FAILED for a diff
// package and the full package is used instead.
package com.cytavel.oho.jni;

public final class HbPatchProcessor {
    private HbPatchProcessor() {
    }

    public static boolean patch(java.io.File oldFile, java.io.File patchFile, String targetFile) {
        return false;
    }
}

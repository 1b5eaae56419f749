#!/usr/bin/env bash
# Run by Maven before compiling, with the JDK's home: puts each AAR's classes on the class path with
# an R class of its own (ids unique across libraries), packages the app's resources with aapt and
# builds the native stand-in library of stubs/.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes $t/native $t/aar/r
lib=0
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  out=$t/classes; [[ $aar == */test/* ]] && out=$t/test-classes
  unzip -p "$aar" classes.jar > $t/aar/classes.jar && unzip -qo $t/aar/classes.jar -d $out
  unzip -l "$aar" R.txt > /dev/null || continue
  lib=$((lib + 1)); mkdir -p $t/aar/r/$lib
  pkg=$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)
  unzip -p "$aar" R.txt | awk -v pkg="$pkg" -v base=$((0x7f800000 + lib * 0x10000)) '
    BEGIN { printf "package %s;\npublic final class R {\n", pkg }
    $2 != type { if (type) print "}"; type = $2; printf "public static final class %s {\n", type }
    $1 == "int[]" {
      s = ""; for (i = 5; i < NF; i++) { v = $i; sub(",", "", v); s = s (s ? "," : "") (v in id ? id[v] : v) }
      printf "public static int[] %s = {%s};\n", $3, s; next }
    type == "styleable" { printf "public static int %s = %s;\n", $3, $4; next }
    { v = sprintf("0x%x", base + n++); if ($4 != "0x0") id[$4] = v; printf "public static int %s = %s;\n", $3, v }
    END { if (type) print "}"; print "}" }' > $t/aar/r/$lib/R.java
done
javac -nowarn -d $t/classes $t/aar/r/*/R.java
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/app.apk
gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" stubs/detection_jni.c -lm -o $t/native/libdetection_jni.so

#!/bin/sh
# Run by Maven in target/: unpacks the AARs and the apklib that Maven only copies, then lets
# Debian's aapt build com.michael.cpccqj.R (and the libraries' R) and the resource apk.
set -e
FRAMEWORK_RES="$1"
mkdir -p gen classes test-classes libs/aar
for f in libs/main/*.aar libs/test/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar); d=libs/aar/$n
  case "$f" in libs/test/*) out=test-classes ;; *) out=classes ;; esac
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "../../../$f")
    if [ -f "$d/classes.jar" ]; then (cd "$out" && jar xf "../$d/classes.jar" && rm -rf META-INF); fi
  fi
done
if [ ! -d libs/pulltorefresh ]; then
  mkdir -p libs/pulltorefresh && (cd libs/pulltorefresh && jar xf ../main/com.github.chrisbanes.pulltorefresh.library.apklib)
fi
RES=""
for d in libs/aar/*/res libs/pulltorefresh/res; do
  [ -d "$d" ] && RES="$RES -S $d"
done
aapt package -f -m --auto-add-overlay -J gen -M ../src/main/AndroidManifest.xml -S ../src/main/res $RES \
  --extra-packages com.handmark.pulltorefresh.library:com.viewpagerindicator:android.support.v7.recyclerview \
  -I "$FRAMEWORK_RES" -F resources.ap_

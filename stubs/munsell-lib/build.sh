#!/bin/bash
# Builds the stand-in for the maker's absent native library munsell-lib (JNI, C, Debian's lcms2):
#   bash stubs/munsell-lib/build.sh OUTDIR   ->   OUTDIR/libmunsell-lib.so
set -euo pipefail
out=${1:?usage: build.sh OUTDIR}
src=$(cd "$(dirname "$0")" && pwd)
: "${JAVA_HOME:=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
if ! echo '#include <lcms2.h>' | gcc -E - >/dev/null 2>&1; then
    apt-get install -y -q liblcms2-dev || { apt-get update -q && apt-get install -y -q liblcms2-dev; }
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$out/libmunsell-lib.so" "$src"/*.c -llcms2 -lm -pthread

#!/usr/bin/env bash
# Builds the stand-in of the engine's native library (stubs/native/engine-core.c) for this machine.
# Args: BASEDIR OUTDIR JAVA_HOME. Skipped when the library is newer than its source.
set -euo pipefail
BASE=$1; OUT=$2; JHOME=$3
SRC=$BASE/stubs/native/engine-core.c
LIB=$OUT/libengine-core.so
mkdir -p "$OUT"
if [[ -f $LIB && $LIB -nt $SRC ]]; then exit 0; fi
gcc -shared -fPIC -O2 -I"$JHOME/include" -I"$JHOME/include/linux" -o "$LIB" "$SRC"

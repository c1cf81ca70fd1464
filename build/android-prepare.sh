#!/usr/bin/env bash
# maven-antrun-plugin, generate-sources. Args: BASEDIR TARGET FRAMEWORK AARLIST [EXTRA_R_PACKAGES]
# FRAMEWORK: apk/jar for aapt -I, or a dir with resources.arsc + AndroidManifest.xml; AARLIST: dependency:build-classpath
# output (':'-separated AAR paths); EXTRA_R_PACKAGES: ':'-separated packages that also need an R class.
set -euo pipefail
BASE=$1; T=$2; FW=$3; AARLIST=$4; EXTRA_R_PACKAGES=${5:-}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
X=$T/aar-x
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$ASSETS"
IFS=: read -r -a AARS <<<"$(cat "$AARLIST")"
# a framework directory (dependency:unpack of android-all) becomes a small apk
if [[ -d $FW ]]; then
  if [[ ! -f $T/android-fw.apk ]]; then (cd "$FW" && zip -q -0 "$T/android-fw.apk" AndroidManifest.xml resources.arsc); fi
  FW=$T/android-fw.apk
fi
# up to date when the AARs, app res, manifest, framework and this script are unchanged
STAMP=$T/android-prepare.stamp
SIG=$( (printf '%s\n' "${AARS[@]}"; echo "$FW $EXTRA_R_PACKAGES"; md5sum "$0";
        find "$RES" "$ASSETS" "$MANIFEST" -type f -printf '%p %T@ %s\n' | sort) | md5sum | cut -d' ' -f1)
if [[ -f $STAMP && $(cat "$STAMP") == "$SIG" && -f $T/resources.ap_ && -d $T/classes/androidx ]]; then
  echo "android-prepare: up to date"; exit 0
fi
rm -rf "$X"; mkdir -p "$X"
RES_ARGS=(); PKGS=()
for a in "${AARS[@]}"; do
  [[ -f $a ]] || continue
  d=$X/$(basename "$a" .aar)
  mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [[ -f $d/classes.jar ]] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [[ -f $j ]] && unzip -qo "$j" -d "$T/classes"; done
  if [[ -d $d/res ]] && [[ -n $(ls -A "$d/res") ]]; then RES_ARGS+=(-S "$d/res"); fi
  # R classes that this AAR's code reads (its own package's and other libraries')
  if [[ -f $d/classes.jar ]]; then
    PKGS+=($(unzip -p "$d/classes.jar" | grep -aoE '[A-Za-z0-9_/]+/R\$[a-z]+' | sed -E 's#/R\$[a-z]+$##' | sort -u | tr / . || true))
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
# --- make AAR resources (built by aapt2) acceptable to aapt v1
#  <id name="x"/>                         -> <item type="id" name="x"/>
#  format="..." on an android: attr       -> dropped ("Attribute android:x has already been defined")
#  <dimen>30%</dimen> (fraction)          -> <item type="dimen" format="fraction">
#  "@id/x" forward reference in layouts   -> "@+id/x"
#  <macro> (aapt2, material 1.12)         -> every @macro/name inlined, definitions dropped
find "$X" -path '*/res/values*' -name '*.xml' -exec sed -E -i \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]*)">(-?[0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
find "$X" -path '*/res/*' -name '*.xml' ! -path '*/res/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
MACROS=$X/macros.sed
grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$X"/*/res/values* 2>/dev/null \
  | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1\\b|\2|g#' > "$MACROS" || true
if [[ -s $MACROS ]]; then
  grep -rlE --include='*.xml' '@macro/|<macro ' "$X"/*/res | xargs sed -E -i -f "$MACROS" -e '/<macro name=/d'
fi
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
EXTRA=$( (printf '%s\n' "${PKGS[@]}"; tr : '\n' <<<"$EXTRA_R_PACKAGES") | grep -vxE "android|$APP_PKG|" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S "$RES" "${RES_ARGS[@]}" -A "$ASSETS" -I "$FW" \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"
# R classes compiled here, once per resource change (as sources they cost kapt+javac ~11 s on every build)
find "$T/generated-sources/r" -name R.java > "$T/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$T/r-sources.txt"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "$SIG" > "$STAMP"
echo "android-prepare: ${#AARS[@]} AARs, $(( ${#RES_ARGS[@]} / 2 )) with res, R for $APP_PKG:$EXTRA"

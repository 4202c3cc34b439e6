#!/usr/bin/env bash
# Android steps of the Maven build (exec-maven-plugin, phase generate-resources), run after
# dependency:build-classpath wrote target/aar-main.txt and target/aar-test.txt (':'-separated).
# 1. Unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
#    target/test-classes); redone, on a wiped target/classes, only when the AAR lists change.
# 2. Debian aapt (API 29 framework) links src/main/res + the AARs' res into target/resources.ap_
#    (Robolectric reads it) and writes R.java for lib.wordbit and for every AAR package with
#    resources; javac compiles them into target/classes before kotlinc runs.
#    Redone when res, assets, the manifest or the AAR lists change.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; X=$T/aar; GEN=$T/generated-sources/r; AP=$T/resources.ap_
FW=/usr/share/android-framework-res/framework-res.apk
for c in aapt unzip javac; do command -v $c >/dev/null || { echo "android.sh: $c missing (apt-get install aapt android-framework-res unzip)"; exit 1; }; done
[ -f $FW ] || { echo "android.sh: $FW missing (apt-get install android-framework-res)"; exit 1; }

aars() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
dir() { local g=${1%/*/*/*}; echo "$X/${g##*/}-$(basename "$1" .aar)"; }   # e.g. target/aar/core-core-1.9.0
changed=0
if ! cmp -s $T/aar-main.txt $X/main.done || ! cmp -s $T/aar-test.txt $X/test.done; then
  changed=1; main=$(aars $T/aar-main.txt); rm -rf $X $T/classes $T/test-classes; mkdir -p $X $T/classes $T/test-classes
  for a in $({ aars $T/aar-main.txt; aars $T/aar-test.txt; } | sort -u); do
    d=$(dir "$a"); unzip -qo "$a" -d "$d"
    out=$T/test-classes; [[ $'\n'$main$'\n' == *$'\n'$a$'\n'* ]] && out=$T/classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $out
    done
  done
  rm -f $T/classes/META-INF/MANIFEST.MF $T/test-classes/META-INF/MANIFEST.MF
  # aapt 1 with API 29 cannot link some AAR resources: drop -v30+ alternatives, rewrite <id name>,
  # strip format from android: attrs (declare-styleable), rename android:lStar (API 31) to an app attr
  rm -rf $X/*/res/*-v[3-9][0-9]
  find $X/*/res -path '*/values*/*.xml' -exec sed -i -e 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' \
    -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' -e 's/<attr name="android:lStar"/<attr name="android_lStar"/' {} +
  mkdir -p $X/fix/res/values
  echo '<resources><attr name="android_lStar" format="float"/></resources>' > $X/fix/res/values/lstar.xml
  cp $T/aar-main.txt $X/main.done; cp $T/aar-test.txt $X/test.done
fi

M=src/main/AndroidManifest.xml
if [ $changed = 0 ] && [ -f $AP ] && [ -z "$(find src/main/res src/main/assets $M -newer $AP 2>/dev/null | head -1)" ]; then
  echo "android.sh: AARs and R classes up to date"; exit 0
fi
args=() pk=()
[ -d src/main/res ] && args+=(-S src/main/res)
[ -d src/main/assets ] && args+=(-A src/main/assets)
for a in $(aars $T/aar-main.txt); do
  d=$(dir "$a")
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pk+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
done
rm -rf $GEN; mkdir -p $GEN
aapt package -f -m --auto-add-overlay -M $M -I $FW "${args[@]}" -S $X/fix/res \
  --extra-packages "$(printf '%s\n' "${pk[@]}" | sort -u | grep -vx lib.wordbit | paste -sd:)" -J $GEN -F $AP 2>&1 \
  | { grep -v 'nothing matches overlay file' || true; }
javac -encoding UTF-8 -nowarn -d $T/classes $(find $GEN -name R.java)
echo "android.sh: R classes for lib.wordbit and ${#pk[@]} AAR packages compiled into $T/classes"

#!/bin/sh
# Resource step of the Maven build (run by exec-maven-plugin in generate-sources).
# 1. Unpacks each AAR that Maven copied to target/aars: its classes go into target/classes (the
#    compile and test class path), its res/ is kept for aapt.
# 2. Runs Debian's aapt over the app's res/ and assets/ and the AARs' res/: it writes the R classes
#    (the app's, its four extra packages' and each AAR package's) and target/resources.ap_, which
#    Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
# Its one argument is the build directory (default target).
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# com.microsoft.azure.android keeps its own fixed R (src/main/java); play-services-auth res needs
# play-services-base res, which nothing here uses; the support library (for Glide 3) would clash with
# androidx core's attributes; monitor and espresso are test-only
SKIP_RES="com.microsoft.azure.android com.google.android.gms.auth.api android.support.compat androidx.test.monitor androidx.test.espresso.idling.resource"

mkdir -p $T/classes $T/generated-sources/r $T/aar
resdirs=""
packages="jalveno.challenge:jalveno.bodykey:jalveno.base:jalveno.assesment"
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case " $SKIP_RES " in *" $pkg "*) continue ;; esac
    if [ -d "$dir/res" ]; then
        resdirs="$resdirs -S $dir/res"
        packages="$packages:$pkg"
    fi
done

assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res $resdirs $assets \
    -I $FRAMEWORK \
    --extra-packages "$packages" \
    -J $T/generated-sources/r \
    -F $T/resources.ap_

#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class paths, links
# the app's resources with theirs into R and a resources apk, and tells Robolectric where they are.
set -e
cd target
res= packages=
for aar in aar/*.aar; do
	dir=${aar%.aar}
	unzip -qo "$aar" -d "$dir"
	case $aar in
	*androidx.test*) classes=test-classes ;;
	*) classes=classes ;;
	esac
	[ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d $classes -x 'META-INF/*'
	[ ! -d "$dir/res" ] || res="$res -S $dir/res"
	packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
	-J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.welrorel.cricketpredictionhimanshu
END

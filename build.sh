#!/bin/sh
set -e
mvn -q dependency:copy-dependencies
T=target; D=$T/dependency; C=$T/package/capacitor/src/main; S=; P=
mkdir -p $T/gen $T/aar
[ -d $C ] || (cd $T && npm pack -q @capacitor/android@3.9.0 | xargs tar xzf)
for a in $D/*.aar; do
    x=$T/aar/$(basename $a .aar)
    unzip -qo $a -d $x && unzip -qo $x/classes.jar -d $T/classes
    [ -d $x/res/values ] && sed -i 's/<id /<item type="id" /' $x/res/values/*.xml && S="$S -S $x/res"
    P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $C/res $S -I $D/android-all-*.jar \
    -A src/main/assets -A $C/assets -F $T/app.apk -J $T/gen --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -d $T/classes -cp "$T/classes:$D/*" $(find $T/gen $C/java -name '*.java')
mvn -q test

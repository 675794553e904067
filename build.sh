#!/usr/bin/env bash
# Builds the app and runs its tests: ./build.sh [maven goals], default "test".
# Google's Android libraries come as AARs, whose classes.jar Maven can't put on a class path,
# so they are unpacked into target/aar first; the pom reads them from there.
set -euo pipefail
cd "$(dirname "$0")"
for gav in com.google.android.gms:play-services-tasks:18.2.0 com.google.android.gms:play-services-basement:18.4.0 androidx.test:monitor:1.8.0; do
  name=$(echo "$gav" | cut -d: -f2)
  if [ ! -f "target/aar/$name/classes.jar" ]; then
    mvn -q dependency:copy -Dartifact="$gav:aar" -DoutputDirectory=target/aar
    unzip -o -q -d "target/aar/$name" target/aar/"$name"-*.aar classes.jar
  fi
done
mvn -B "${@:-test}"

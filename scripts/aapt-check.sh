#!/bin/bash
# Checks the app's resources with aapt in a throw-away build folder (for developers).
D=$(mktemp -d /tmp/aapt-check.XXXX)
cd "$(dirname "$0")/.." && bash scripts/mvn.sh -o -q -Dbuild.dir="$D" generate-sources; rc=$?
rm -rf "$D"; exit $rc

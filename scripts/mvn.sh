#!/bin/bash
# Runs Maven in two steps. The AARs' classes.jar are system-scoped dependencies, which Maven resolves
# before it runs any goal, so the AARs are copied and unpacked first; then the goals given run.
# Usage: scripts/mvn.sh [-o] [-q] [-Dname=value ...] GOALS...
set -e
opts=(); build=$(cd "$(dirname "$0")/.." && pwd)/target
for a in "$@"; do
  case "$a" in -o|-q|-D*) opts+=("$a");; esac
  case "$a" in -Dbuild.dir=*) build=${a#-Dbuild.dir=};; esac
done
cd "$(dirname "$0")/.."
mvn -q "${opts[@]}" initialize
for f in "$build"/aars/files/*.aar; do
  d="$build/aars/$(basename "$f" .aar)"
  if [ ! -f "$d/classes.jar" ] || [ "$f" -nt "$d/classes.jar" ]; then
    rm -rf "$d"
    python3 -c 'import sys, zipfile; zipfile.ZipFile(sys.argv[1]).extractall(sys.argv[2])' "$f" "$d"
    [ -f "$d/classes.jar" ] || (cd "$d" && jar cf classes.jar -C "$d" META-INF 2>/dev/null || true)
  fi
done
mvn "$@"

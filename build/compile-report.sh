#!/bin/bash
# Whole-tree compile report: compiles every source file under src/main/java (Kotlin, then Java),
# never fails, and prints the compile errors per file and their total. Full log: target/report/.
cd "$(dirname "$0")/.."
R=target/report; rm -rf "$R" && mkdir -p "$R/kt" "$R/java"
mvn -q -B generate-sources dependency:build-classpath -Dmdep.outputFile=$R/cp.txt >/dev/null 2>&1 \
  || { echo "build/prepare failed: run mvn generate-sources"; exit 0; }
mvn -q -B -f build/kotlinc-pom.xml dependency:build-classpath -Dmdep.outputFile=$PWD/$R/kcp.txt >/dev/null 2>&1
CP="target/classes:$(cat $R/cp.txt)"
java -Xmx6g -cp "$(cat $R/kcp.txt)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -Xnullability-annotations=@android.annotation:warn \
  -cp "$CP" -d "$R/kt" src/main/java stubs/java target/generated-sources/r > "$R/kotlin.log" 2>&1
find src/main/java stubs/java target/generated-sources/r -name '*.java' > "$R/java-files.txt"
javac -J-Xmx6g -proc:none -nowarn -Xmaxerrs 1000000 -encoding UTF-8 -d "$R/java" -cp "$R/kt:$CP" @"$R/java-files.txt" > "$R/java.log" 2>&1
{ grep -oE '^[^ :]*src/main/java/[^:]+\.kt:[0-9]+:[0-9]+: error' "$R/kotlin.log" | sed -E 's#:[0-9]+:[0-9]+: error$##'
  grep -oE '^[^ :]*src/main/java/[^:]+\.java:[0-9]+: error' "$R/java.log" | sed -E 's#:[0-9]+: error$##'; } \
  | sed -E 's#^.*src/main/java/##' | sort | uniq -c | sort -k2 > "$R/errors.txt"
awk '{printf "%-90s %6d\n", $2, $1}' "$R/errors.txt"
kt=$(grep -c '\.kt ' <(awk '{print $2" "}' "$R/errors.txt")); jv=$(grep -c '\.java ' <(awk '{print $2" "}' "$R/errors.txt"))
echo "files with errors: $(wc -l < "$R/errors.txt") (kotlin $kt, java $jv); total errors: $(awk '{s+=$1} END {print s+0}' "$R/errors.txt")"

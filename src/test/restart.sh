#!/bin/bash
# End to end: types "restart map", then "restart server", on the stand-in server's console with
# stubs/ on PATH, in a server folder with a space in its path, and checks what each leaves behind
# and that the server came back.
root=$(cd "$(dirname "$0")/../.." && pwd)
srv=$(mktemp -d -t "rs server.XXXX")
trap 'rm -rf "$srv"' EXIT
cd "$srv" && mkdir -p plugins/RS map/world world/region world_nether world_the_end
cp "$root/target/RS.jar" plugins/ && cp "$root/stubs/target/bukkit.jar" .
printf 'RAM:\n  max: 64M\n  min: 32M\nJava: %s\nCmd Name: RS test\nWorld: %s\n' "$(command -v java)" "$srv/map/world" > plugins/RS/config.yml
echo new > map/world/level.dat
echo old > world/level.dat; echo r > world/region/r.0.0.mca; echo n > world_nether/level.dat; echo e > world_the_end/level.dat
export PATH="$root/stubs:$PATH"
passed=0 failed=0
check(){ if eval "$2"; then passed=$((passed + 1)); else failed=$((failed + 1)); echo "FAILED: $1"; fi; }
# Types the command; true once the relaunched server's log shows RS loaded (it stops at once: no input).
run(){
	rm -f "RS test.log"
	echo "$1" | java -jar bukkit.jar >/dev/null 2>&1
	for i in $(seq 60); do grep -q "Has Been Disabled" "RS test.log" 2>/dev/null && break; sleep 1; done
	grep -q "RS v1.0 was loaded successfully" "RS test.log"
}
check "restart map relaunches the server" 'run "restart map"'
t=$(ls worlds_old | sed -n 's/^world_the_end_//p')
check "three zips share one timestamp" '[ -n "$t" ] && [ "$(ls worlds_old | tr "\n" " ")" = "world_$t world_nether_$t world_the_end_$t " ]'
check "the world zip lists the old world" '[ "$(jar tf "worlds_old/world_$t" | sort | tr "\n" " ")" = "level.dat region/ region/r.0.0.mca " ]'
check "the old nether and end are gone" '[ ! -e world_nether ] && [ ! -e world_the_end ]'
check "world holds the map" '[ "$(cat world/level.dat)" = new ] && [ ! -e world/region ]'
check "restart server relaunches the server" 'run "restart server"'
check "restart server leaves the world" '[ "$(cat world/level.dat)" = new ] && [ "$(ls worlds_old | wc -l)" = 3 ]'
# No World key, and a file named worlds_old, so the world cannot be zipped.
sed -i '/^World/d' plugins/RS/config.yml; rm -r worlds_old; touch worlds_old
check "restart map without World relaunches the server" 'run "restart map"'
check "restart map keeps a world it cannot zip" '[ "$(cat world/level.dat)" = new ]'
echo "$passed passed, $failed failed"
[ "$failed" = 0 ]

#!/bin/bash
# Smoke test: one run of the start, one check a job or rule.
out=$(java -cp stubs/target/classes:target/velocitywelcome-1.0.jar org.bukkit.Server message 0-0-0-0-1 \
    message Alex join Alex 0-0-0-0-1 quit Alex 0-0-0-0-1 join Alex 0-0-0-0-1 message 0-0-0-0-1 2>&1)
failed=0
for check in enabled! 'Will suppress' 'string: Alex' Successfully 'Alex joined but was not' \
    'already online' 'quit message for: Alex' disabled!; do
    grep -qF "$check" <<<"$out" || { failed=$((failed + 1)); echo "missing: $check"; }
done
grep 'the game$' <<<"$out" && failed=$((failed + 1))
printf '\n%s passed, %s failed\n' $((9 - failed)) $failed
[ $failed = 0 ]

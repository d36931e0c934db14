# Turns each "public static int NAME = N;" of an R.java file into an aapt2 stable-ids line
# "com.example.appbets:TYPE/NAME = 0xHEX". styleable arrays and indexes are not resources.
/public static final class [a-z]+ \{/ {
    type = $5
}
/public static int [A-Za-z0-9_]+ = -?[0-9]+;/ && type != "styleable" {
    name = $4
    value = $6
    sub(/;$/, "", value)
    if (type == "style") gsub(/_/, ".", name)
    printf "com.example.appbets:%s/%s = 0x%08x\n", type, name, value
}

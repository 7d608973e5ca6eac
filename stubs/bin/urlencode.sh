# Stand-in helper for the maker's job manager tools (not available): URL-encoding for the scripts
# that call gdkserver-action (sourced).
urlencode() {
	local LC_ALL=C s="$1" out="" c i
	for ((i = 0; i < ${#s}; i++)); do
		c="${s:i:1}"
		case "$c" in
			[a-zA-Z0-9._~/-]) out+="$c" ;;
			*) out+=$(printf '%%%02X' "'$c") ;;
		esac
	done
	printf '%s' "$out"
}

// Hands window.open and target=_blank links to the viewer.
(function () {
	window.open = function (url) {
		nativeBridge.openInNewWindow(String(url));
		return null;
	};
	document.addEventListener('click', function (e) {
		for (var a = e.target; a; a = a.parentElement) {
			if (a.tagName === 'A' && a.target === '_blank') {
				e.preventDefault();
				nativeBridge.openInNewWindow(a.href);
				return;
			}
		}
	}, true);
})();

// Reports the page's touches to the viewer with whether the touched element scrolls.
(function () {
	if (window.touchReporting) return;
	window.touchReporting = true;
	var isApi15 = VALUE_FROM_JAVA__IS_API_15;
	['touchstart', 'touchmove', 'touchend'].forEach(function (type) {
		document.addEventListener(type, function (e) {
			var t = e.changedTouches[0];
			var scrollable = isApi15
				? nativeBridge.api15CanScroll(t.pageX, t.pageY, t.clientX, t.clientY)
				: window.scrollables.contains(e.target);
			nativeBridge.jsEvent(type, t.pageX, t.pageY, t.clientX, t.clientY, scrollable);
		}, true);
	});
})();

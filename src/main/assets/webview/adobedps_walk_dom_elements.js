// Finds the page's scrollable elements.
(function () {
	var elements = [];
	var all = document.querySelectorAll('*');
	for (var i = 0; i < all.length; i++) {
		var style = getComputedStyle(all[i]);
		var overflow = style.overflow + style.overflowX + style.overflowY;
		if (/auto|scroll/.test(overflow) && (all[i].scrollHeight > all[i].clientHeight || all[i].scrollWidth > all[i].clientWidth)) {
			elements.push(all[i]);
		}
	}
	window.scrollables = {
		contains: function (el) {
			for (; el; el = el.parentElement) if (elements.indexOf(el) >= 0) return true;
			return false;
		}
	};
})();

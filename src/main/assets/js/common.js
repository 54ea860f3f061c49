// Injected into every page without a site script: reports the page's images to the
// "UmeImageDownloadJs" bridge (ImageJsBridge.onImageListFetched) as {"image_url_list": [...]}.
(function () {
  var list = [];
  var seen = {};
  var images = document.images;
  for (var i = 0; i < images.length; i++) {
    var img = images[i];
    var src = img.currentSrc || img.src;
    if (!src || !/^https?:/i.test(src) || seen[src]) continue;
    // Icons and tracking pixels are skipped.
    if (img.naturalWidth > 0 && img.naturalWidth < 48 && img.naturalHeight < 48) continue;
    seen[src] = true;
    list.push(src);
  }
  if (list.length > 0 && window.UmeImageDownloadJs) {
    window.UmeImageDownloadJs.onImageListFetched(JSON.stringify({image_url_list: list}));
  }
})();

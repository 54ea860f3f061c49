// Defines getVideoInfo(pageUrl): collects the page's <video> sources and reports them to the
// app's "sumebrowser" bridge (SnifferJsBridge.onVideoFound) as a JSON list of VideoInfo
// ({url, type, title, imageUrl, webUrl}).
(function () {
  function absUrl(src) {
    try { return new URL(src, document.baseURI).href; } catch (e) { return src; }
  }
  function typeOf(url, mime, video) {
    var lower = (url || '').toLowerCase().split('?')[0];
    if (lower.endsWith('.m3u8') || lower.endsWith('.m3u') || (mime || '').indexOf('mpegurl') >= 0) {
      return 'M3U8';
    }
    if (video && video.videoHeight > 0) {
      return video.videoHeight + 'P';
    }
    var dot = lower.lastIndexOf('.');
    var ext = dot >= 0 ? lower.substring(dot + 1) : '';
    return ext && ext.length <= 4 ? ext.toUpperCase() : 'MP4';
  }
  window.getVideoInfo = function (pageUrl) {
    var list = [];
    var seen = {};
    var videos = document.getElementsByTagName('video');
    for (var i = 0; i < videos.length; i++) {
      var v = videos[i];
      var candidates = [];
      if (v.getAttribute('src')) candidates.push({src: v.getAttribute('src'), type: v.getAttribute('type')});
      var sources = v.getElementsByTagName('source');
      for (var j = 0; j < sources.length; j++) {
        if (sources[j].getAttribute('src')) {
          candidates.push({src: sources[j].getAttribute('src'), type: sources[j].getAttribute('type')});
        }
      }
      for (var k = 0; k < candidates.length; k++) {
        var url = absUrl(candidates[k].src);
        if (!/^https?:/i.test(url) || seen[url]) continue;
        seen[url] = true;
        list.push({
          url: url,
          type: typeOf(url, candidates[k].type, v),
          title: document.title,
          imageUrl: v.getAttribute('poster') ? absUrl(v.getAttribute('poster')) : '',
          webUrl: pageUrl
        });
      }
    }
    if (list.length > 0 && window.sumebrowser) {
      window.sumebrowser.onVideoFound(pageUrl, pageUrl, JSON.stringify(list));
    }
    return list.length;
  };
})();

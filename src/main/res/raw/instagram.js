// Instagram pages: reports the playing post's video to SnifferJsBridge.onVideoInfoReadyInstagram.
(function () {
  var videos = document.getElementsByTagName('video');
  for (var i = 0; i < videos.length; i++) {
    var src = videos[i].currentSrc || videos[i].getAttribute('src');
    if (src && /^https?:/i.test(src) && window.sumebrowser) {
      window.sumebrowser.onVideoInfoReadyInstagram(src, document.URL, '', navigator.userAgent);
      return;
    }
  }
})();

/*
 * Runnable posted by playAfterDelay. When run, it starts playback from the given page and offset,
 * with no music check and no forcing.
 */
package com.baidu.shucheng91.bookread.text.listen;

class PageJumpTask implements Runnable
{
  final TtsController controller;
  final int page;
  final int offset;

  PageJumpTask(TtsController controller, int page, int offset)
  {
    this.controller = controller;
    this.page = page;
    this.offset = offset;
  }

  @Override
  public void run()
  {
    this.controller.startPlayback(false, false, new TtsPoint(this.page, this.offset));
  }
}

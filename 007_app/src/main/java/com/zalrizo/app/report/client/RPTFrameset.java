/*
 * Holds the frames read from a frameset resource, plus a separate list of frame infos that the
 * loader's save path iterates. Each Frame records its spec, whether it was visible, and whether it
 * was the last used frame of its type.
 */
package com.zalrizo.app.report.client;

import java.util.List;

public class RPTFrameset {
  private List<Frame> frames;
  private List<RPTFrameRegistry.IRPTFrameInfo> frameInfos;
  
  protected RPTFrameset(List<Frame> frames, List<RPTFrameRegistry.IRPTFrameInfo> frameInfos) {
    this.frames = frames;
    this.frameInfos = frameInfos;
  }
  
  public List<Frame> getFrames() {
    return frames;
  }
  
  /**
   * This accessor is package-private and returns null for framesets built by
   * RPTFramesetLoader.createFrameset, which passes no infos.
   */
  List<RPTFrameRegistry.IRPTFrameInfo> getFrameInfos() {
    return frameInfos;
  }
  
  public static class Frame {
    private RPTPersistableFrameSpec spec;
    private boolean visible;
    private boolean lastUsed;
    
    public Frame(RPTPersistableFrameSpec spec, boolean visible, boolean lastUsed) {
      this.spec = spec;
      this.visible = visible;
      this.lastUsed = lastUsed;
    }

    public RPTPersistableFrameSpec getSpec() {
      return spec;
    }
    public boolean isVisible() {
      return visible;
    }
    public boolean isLastUsed() {
      return lastUsed;
    }
  }
}

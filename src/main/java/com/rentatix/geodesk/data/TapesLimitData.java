package com.rentatix.geodesk.data;

import java.awt.Color;

/**
 * contains data associated to displayed tapes limits for a table
 * 
 */
public class TapesLimitData
{
  /**
   * These initial values are always replaced, since the only constructor assigns every field.
   */
  double minX_ = 0.0;
  double maxX_ = 0.0;
  double minY_ = 0.0;
  double maxY_ = 0.0;
  Color color_ = null;
  String tapesNumber_ = "";
  String processing_ = "";
  String line_ = "";
  String xName_ = "";
  String yName_ = "";

  /**
   * Values are stored as given; nothing checks that a min is at most its max, or that the strings
   * and color are non-null.
   */
  public TapesLimitData(String tapesNumber, String processing, String line, double minX, double maxX, double minY, double maxY, Color color, String xName, String yName)
  {
    tapesNumber_ = tapesNumber;
    processing_ = processing;
    line_ = line;
    minX_ = minX;
    maxX_ = maxX;
    minY_ = minY;
    maxY_ = maxY;
    color_ = color;
    xName_ = xName;
    yName_ = yName;
  }

  public Color getColor()
  {
    return color_;
  }

  /**
   * The color and bound setters end in an underscore, unlike their getters and the string setters.
   */
  public void setColor_(Color color)
  {
    this.color_ = color;
  }

  public double getMaxX()
  {
    return maxX_;
  }

  public void setMaxX_(double maxX)
  {
    this.maxX_ = maxX;
  }

  public double getMaxY()
  {
    return maxY_;
  }

  public void setMaxY_(double maxY)
  {
    this.maxY_ = maxY;
  }

  public double getMinX()
  {
    return minX_;
  }

  public void setMinX_(double minX)
  {
    this.minX_ = minX;
  }

  public double getMinY()
  {
    return minY_;
  }

  public void setMinY_(double minY)
  {
    this.minY_ = minY;
  }


  public String getLine()
  {
    return line_;
  }

  public void setLine(String line)
  {
    this.line_ = line;
  }

  public String getProcessing()
  {
    return processing_;
  }

  public void setProcessing(String processing)
  {
    this.processing_ = processing;
  }

  public String getTapesNumber()
  {
    return tapesNumber_;
  }

  public void setTapesNumber(String tapesNumber)
  {
    this.tapesNumber_ = tapesNumber;
  }

  public String getXName(){ return xName_; }

  public void setXName(String name){ xName_ = name; };

  public String getYName(){ return yName_; }

  public void setYName(String  name){ yName_ = name; };

}

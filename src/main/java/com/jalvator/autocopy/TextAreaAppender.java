/*
 * A log4j appender that writes each formatted logging event into a Swing text area.
 */
package com.jalvator.autocopy;

import javax.swing.JTextArea;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class TextAreaAppender extends AppenderSkeleton 
{
    protected PatternLayout patternLayout;
    protected JTextArea textArea;
    
    public TextAreaAppender (JTextArea aTextArea)
    {
        this (aTextArea, null);
    }
    
    
    /**
     * A null layout falls back to log4j's default PatternLayout, so append always has one to
     * format with.
     */
    public TextAreaAppender (JTextArea aTextArea, PatternLayout aPatternLayout)
    {
        textArea = aTextArea;
        if (aPatternLayout == null)
            patternLayout = new PatternLayout();
        else
            patternLayout = aPatternLayout;
    }
    
    
    @Override
    protected void append(LoggingEvent le) 
    {
        textArea.append(patternLayout.format(le));
    }

    @Override
    public void close() 
    {
    }

    
    @Override
    public boolean requiresLayout() 
    {
        // Returning true tells log4j that this appender formats its output through a layout.
        return true;
    }    
}

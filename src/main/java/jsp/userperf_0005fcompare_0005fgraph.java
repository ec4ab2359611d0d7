/*
 * Serves a user performance comparison report page: it works out a reporting date range, asks the
 * workflow server for each selected user's performance log, draws the number of work items each
 * user processed as a bar chart saved to a JPEG file, and returns an HTML page showing that image.
 * _jspService drives the whole request and uses a per-session WFSession to hold the server
 * connection details and the resource bundles. The bundles supply every label, separator and
 * encoding. The chart helpers share a sizing path: when a width of -1 is passed, they size the
 * image from the data through computeImageWidth. All chart helpers write straight to a file path.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.CustomEncoder;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFInputXml;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.jCharts.axisChart.AxisChart;
import org.jCharts.chartData.AxisChartDataSet;
import org.jCharts.chartData.DataSeries;
import org.jCharts.chartData.PieChartDataSet;
import org.jCharts.encoders.JPEGEncoder13;
import org.jCharts.nonAxisChart.PieChart2D;
import org.jCharts.properties.AxisProperties;
import org.jCharts.properties.BarChartProperties;
import org.jCharts.properties.ChartProperties;
import org.jCharts.properties.ClusteredBarChartProperties;
import org.jCharts.properties.LegendAreaProperties;
import org.jCharts.properties.LegendProperties;
import org.jCharts.properties.LineChartProperties;
import org.jCharts.properties.PieChart2DProperties;
import org.jCharts.properties.PointChartProperties;
import org.jCharts.test.TestDataGenerator;
import org.jCharts.types.ChartType;

/**
 * Page servlet whose chart helpers fill in default jCharts properties for any null argument, build
 * the chart and encode it to disk; only drawBarChart is called from _jspService.
 */
public class userperf_0005fcompare_0005fgraph extends HttpJspBase  {

  /**
   * Draws a pie chart to strImagePath, with one random colour per label. The height passed in is
   * ignored and recomputed from the label count, so callers control only the width.
   */
  public void drawPieChart(String strImagePath,
    String strTitle,
    String[] strLabels,
    double[] data,
    PieChart2DProperties properties,
    ChartProperties chartProperties,
    LegendProperties legendProperties,
    int nWidth,
    int nHeight)
  {
    if ( properties == null )
      properties = new PieChart2DProperties();

    if ( chartProperties == null )
      chartProperties = new ChartProperties();

    // The default legend lays labels out in two columns; the placement value is passed to jCharts
    // as it stands.
    if ( legendProperties == null )
    {
      legendProperties = new LegendProperties();
      ((LegendAreaProperties)legendProperties).setNumColumns( 2 );
      ((LegendAreaProperties)legendProperties).setPlacement( 1 );
    }

    try
    {
      // One random paint per slice, so colours differ from one call to the next; strLabels and
      // data are expected to be the same length.
      Paint[] paints = TestDataGenerator.getRandomPaints( strLabels.length );
      PieChartDataSet pieChartDataSet = new PieChartDataSet( strTitle,
                                                             data,
                                                             strLabels,
                                                             paints,
                                                             properties );


      // Overrides the caller's nHeight; for example 30 labels give (30/2)*23 = 345 pixels.
      nHeight = getPieChartHeight( strLabels.length );
     
      PieChart2D pieChart2D = new PieChart2D( pieChartDataSet, legendProperties, chartProperties, nWidth, nHeight);
      FileOutputStream fos = new FileOutputStream ( strImagePath);
      // Quality argument 1 is passed to the JPEG encoder; the stream is closed only on the success
      // path.
      JPEGEncoder13.encode (pieChart2D, 1, fos);
      fos.close();
    }

    catch ( Exception ex )
    {
    }
    catch(Throwable t)
    {
    }
  }

  /**
   * Returns 300 for up to 20 labels, otherwise 23 pixels for every pair of labels using integer
   * division: 21 labels give 10*23 = 230 and 40 labels give 460.
   */
  public int getPieChartHeight( int nLength )
  {
    int nHeight = 0 ;
    if( nLength > 20 )
      nHeight =  ( nLength/2 ) * 23 ;
    else
      nHeight = 300;

    return nHeight ;
  }


    /**
     * Draws a single line chart to strImagePath with one legend entry taken from the WORKITEMS
     * bundle key. genRSB must be non-null because the default fonts and the legend label come from
     * it. Passing nWidth -1 lets the method pick the width.
     */
    public void drawLineChart(String strImagePath,
    String strTitle,
    String xAxisTitle,
    String yAxisTitle,
    String[] xAxisLabels,
    double[][] data,
    LineChartProperties lineChartProperties,
    ChartProperties chartProperties,
    AxisProperties axisProperties,
    LegendProperties legendProperties,
    int nWidth,
    int nHeight,
    String strChartFlag,
    ResourceBundle genRSB)
  {
      float fWidthPercentage = 0.2f;
      if (lineChartProperties == null ) {       // line chart properties
          // Three strokes and three circle shapes are supplied for the default properties, one per
          // series jCharts may draw from data.
          Stroke[] strokes = {LineChartProperties.DEFAULT_LINE_STROKE,
                              LineChartProperties.DEFAULT_LINE_STROKE,
                              LineChartProperties.DEFAULT_LINE_STROKE};

          Shape shape[] = {PointChartProperties.SHAPE_CIRCLE,
                          PointChartProperties.SHAPE_CIRCLE,
                          PointChartProperties.SHAPE_CIRCLE };

          lineChartProperties = new LineChartProperties(strokes, shape);

          if ( data[0].length < 5 )
          {
            fWidthPercentage = fWidthPercentage/(float)(2-(data[0].length/2 ));
          }
      }
      if (chartProperties == null )
        chartProperties = new ChartProperties();          // Chart Properties

      if ( axisProperties == null )
      {
        axisProperties = new AxisProperties();
        // The default axis fonts are looked up by name from the bundle, so a missing key throws
        // MissingResourceException, which is caught below and only logged.
        axisProperties.setScaleFont(new Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"), Font.PLAIN, 10));
        axisProperties.setAxisTitleFont(new Font(genRSB.getString("FONT_ARIAL_NARROW"), Font.PLAIN, 14));
      }

      if (legendProperties == null )
        legendProperties = new LegendProperties();                        // Legend Properties

      AxisChart axisChart = null;

      try
      {


        DataSeries dataSeries  = new DataSeries( xAxisLabels,
                               xAxisTitle,
                               yAxisTitle,
                               strTitle );

        String[] legendLabels = {genRSB.getString("WORKITEMS")};
        
        // Width rule: five or fewer points give a fixed 500 pixels; more points are measured from
        // the labels and the largest value of the first row.
        if (nWidth == -1){          
          if (data[0].length <= 5 )
          {
              nWidth = 500 ;
          }
          else
          {
              nWidth = computeImageWidth( xAxisLabels,data[ 0 ],  axisProperties, strChartFlag );
          }
        }

        Paint[] paints = new Paint[data.length];

        // The preallocated array is replaced; getRandomPaints returns one paint per data row.
        paints = TestDataGenerator.getRandomPaints( data.length );


        dataSeries.addIAxisChartDataSet (
                               new AxisChartDataSet ( data,
                                                      legendLabels,
                                                      paints,
                                                      ChartType.LINE,
                                                      lineChartProperties )
                               );

          // The wide 90-pixel gap between x-axis labels also affects how much room
          // computeImageWidth's estimate leaves per label.
          axisProperties.setPaddingBetweenXAxisLabels(90.0f);
     
        axisChart = new AxisChart( dataSeries,chartProperties,
                                                            axisProperties,
                                                            legendProperties,nWidth, nHeight);

        FileOutputStream fos = new FileOutputStream ( strImagePath);
        JPEGEncoder13.encode (axisChart, 1, fos);
        fos.close();
      }
      catch ( Exception ex )
      {
          ex.printStackTrace();
      }
      catch(Throwable t)
      {
      }
  }

  /**
   * Draws a single-series bar chart to strImagePath. When axisProperties is null, it derives a
   * y-axis step from the largest value of the first row and nHeight. Its only caller in
   * _jspService passes width -1, height 300 and flag "D".
   */
  public void drawBarChart(String strImagePath,
    String strTitle,
    String xAxisTitle,
    String yAxisTitle,
    String[] xAxisLabels,
    double[][] data,
    BarChartProperties barChartProperties,
    ChartProperties chartProperties,
    AxisProperties axisProperties,
    LegendProperties legendProperties,
    int nWidth,
    int nHeight,
    String strChartFlag)
  {
      String[] legendLabels = null;
      float fWidthPercentage = 0.2f;
      if (barChartProperties == null ) {
        barChartProperties = new BarChartProperties();    // Bar Chart Properties

         // Narrow series get thinner bars through integer division on the length: one point gives
         // 0.2/(2-0) = 0.1, while two or three points give 0.2/(2-1) = 0.2.
         if ( data[0].length < 4 )
          {
            fWidthPercentage = fWidthPercentage/(float)(2-(data[0].length/2 ));
          }

         barChartProperties.setWidthPercentage( fWidthPercentage ) ;
      }
      if (chartProperties == null ){
        chartProperties = new ChartProperties();          // Chart Properties
      }
      if ( axisProperties == null )
      {   // Algorithm for generating axis values

                // nHeight/dLargestData above 1 means the tallest bar is smaller than the image
                // height in pixels, so a custom step is chosen; otherwise jCharts' default axis is
                // used. A largest value of 0 gives an infinite ratio and takes the custom branch.
                double dLargestData = getLargestData(data[0]);
                double dRatio = nHeight/dLargestData;
                if(dRatio > 1.0)
                {
                  int nIncrement = 0;
                  try
                  {
                    // The step is roughly a fifth of the maximum, rounded up to the next ten when
                    // it is at least 10: a maximum of 137 gives 27, then 20, then 30. A maximum of
                    // 23 gives 4+1 = 5, and 0 gives 1.
                    nIncrement = ((int)dLargestData)/5;
                    if( nIncrement >= 10 )
                    {
                      nIncrement /= 10;
                      nIncrement *= 10;
                      nIncrement += 10;
                    }
                    else 
                      nIncrement += 1;
                    axisProperties = new AxisProperties(0.0d, nIncrement);
                    axisProperties.setYAxisRoundValuesToNearest(1);
                  }
                  catch (Exception ex)
                  {}
                }
                else
                  axisProperties = new AxisProperties();
        }
      if ( legendProperties == null )
          legendProperties = null;            // Legend Properties

      AxisChart axisChart = null;

      try {
      DataSeries ds  = new DataSeries( xAxisLabels,
                             xAxisTitle,
                             yAxisTitle,
                             strTitle );
      
      // Same width rule as drawLineChart; computeImageWidth reads the scale font from
      // axisProperties, so that object must be non-null on this path.
      if (nWidth == -1){          
          if (data[0].length <= 5 ){
              nWidth = 500 ;
          }else
              nWidth = computeImageWidth( xAxisLabels,data[ 0 ],  axisProperties, strChartFlag );
      }
      Paint[] paints = new Paint[1];
      // Only one paint is provided, so data is expected to hold one row; the random paint is then
      // replaced by a gradient whose two ends have the same colour, which gives a solid fill.
      paints = TestDataGenerator.getRandomPaints( 1 );

      paints[0] =  new GradientPaint(0,0,new Color(37,156,113), nWidth, nHeight, new Color(37,156,113));

      ds.addIAxisChartDataSet ( new AxisChartDataSet ( data,
                                legendLabels,
                                paints,
                                ChartType.BAR,
                                barChartProperties )
                                );

      axisChart = new AxisChart(ds,chartProperties,axisProperties,legendProperties,nWidth, nHeight);
      FileOutputStream fos = new FileOutputStream ( strImagePath);
      JPEGEncoder13.encode (axisChart, 1, fos);
      fos.close();
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
      catch(Throwable t)
      {
      }

  }

  /**
   * Draws a clustered bar chart with one legend label per series. When axisProperties is null, the
   * y step is derived from the largest value across all rows.
   */
  public void drawClusteredBarChart(String strImagePath,
    String strTitle,
    String xAxisTitle,
    String yAxisTitle,
    String[] xAxisLabels,
    String[] strLegendLabels,
    double[][] data,
    ClusteredBarChartProperties clusteredBarChartProperties,
    ChartProperties chartProperties,
    AxisProperties axisProperties,
    LegendProperties legendProperties,
    int nWidth,
    int nHeight,
    String strChartFlag )
  {
      float fWidthPercentage = 0.3f;
      if (clusteredBarChartProperties == null ) 
      {
          clusteredBarChartProperties = new ClusteredBarChartProperties();  // ClusteredBarChart Properties
          clusteredBarChartProperties.setWidthPercentage( fWidthPercentage );
      }
      if (chartProperties == null )
      {
          chartProperties = new ChartProperties();          // Chart Properties
      }
      if ( axisProperties == null )
      {   // Algorithm for generating axis values

                // Scans every row of data, unlike drawBarChart, which looks only at row 0.
                double dLargestData = getLargestDataDouble(data);
                double dRatio = nHeight/dLargestData;
                if(dRatio > 1.0)
                {
                  int nIncrement = 0;
                  try
                  {
                    // The step is always rounded down to tens and then raised by ten: a maximum of
                    // 137 gives 27, then 20, then 30, and a maximum of 23 gives 4, then 0, then
                    // 10. Unlike drawBarChart, there is no separate small-value case.
                    nIncrement = ((int)dLargestData)/5;
                    nIncrement /= 10;
                    nIncrement *= 10;
                    nIncrement += 10;
                    axisProperties = new AxisProperties(0.0d, nIncrement);
                    axisProperties.setYAxisRoundValuesToNearest(1);
                  }
                  catch (Exception ex)
                  {}
                }
                else
                  axisProperties = new AxisProperties();
      }
      if (legendProperties == null ) 
        legendProperties = new LegendProperties();            // Legend Properties

      AxisChart axisChart = null;

      try {
            DataSeries ds  = new DataSeries( xAxisLabels,xAxisTitle, yAxisTitle, strTitle  );
                                 
           if (nWidth == -1){          
              if (data[0].length <= 5 )
              {
                 nWidth = 500;
              }
              else
              {             
               nWidth = computeImageWidth( xAxisLabels, data[ 0 ], axisProperties, strChartFlag );
              }
            }
           
            // Fixed colours are set for up to three series; with more legend labels, entries from
            // index 3 onward stay null.
            Paint[] paints = new Paint[strLegendLabels.length];
            if(paints.length >= 1)
              paints[0] = new GradientPaint(0,0,new Color(202,61,187), nWidth, nHeight, new Color(202,61,187));
            if(paints.length >= 2)
              paints[1] = new GradientPaint(0,0,new Color(184,167,235), nWidth, nHeight, new Color(184,167,235));
            if(paints.length >= 3)
              paints[2] = new GradientPaint(0,0, new Color(63,70,158), nWidth, nHeight, new Color(63,70,158));
           
          ds.addIAxisChartDataSet (  new AxisChartDataSet (    data,
                                  strLegendLabels,                                          
                                  paints,
                                  ChartType.BAR_CLUSTERED,
                                  clusteredBarChartProperties )
                                );
        axisChart = new AxisChart(ds,chartProperties,axisProperties,legendProperties,nWidth, nHeight);
        FileOutputStream fos = new FileOutputStream ( strImagePath);
        JPEGEncoder13.encode (axisChart, 1, fos);
        fos.close();
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
      catch(Throwable t)
      {
      }

    }   // end for cluster bar chart

  /**
   * Truncates to nSize characters plus "..." only when the name is longer; for example "Workflow"
   * with nSize 4 gives "Work...". strName must be non-null.
   */
  public String getShortName ( String strName, int nSize)
  {
    String strShortName = null ;

    if ( strName.length() > nSize )
      strShortName = new StringBuffer().append(strName.substring(0,nSize)).append("...").toString();
    else
      strShortName = strName;

    return strShortName ;
  }

  /**
   * Returns the first label of maximal length, so ties keep the earlier one; an empty array
   * returns "". Every element must be non-null.
   */
  public String getLongestName ( String[] strLabels )
  {
    String strLongestLabel = "";

    for ( int i = 0 ; i < strLabels.length ; i++ )
    {
      if ( strLabels[i].length() > strLongestLabel.length() )
        strLongestLabel = strLabels[i] ;
    }
    return strLongestLabel ;
  }

  /**
   * The scan starts from 0 rather than data[0], so an empty array or one holding only negative
   * values returns 0.
   */
  public double getLargestData(double[] data)
  {
    double dLargestData = 0;
    for( int i = 0; i < data.length; i++ )
    {
      if(data[i] > dLargestData)
        dLargestData = data[i];
    }
    return dLargestData;
  }
  /**
   * Each row is read up to data[0].length, so every row must be at least as long as the first; the
   * result is never below 0.
   */
  public double getLargestDataDouble(double[][] data)
  {
    double dLargestData = 0;
    for( int i = 0; i < data.length; i++ )
    {
      for ( int j = 0 ; j < data[0].length ; j++ )
      if(data[i][j] > dLargestData)
        dLargestData = data[i][j];
    }
    return dLargestData;
  }

   /**
    * Seeds the result with data[0], so the array must be non-empty; later zeros are skipped, so
    * {5, 0, 3} yields 3.
    */
   public double getSmallestData(double[] data)
  {
    double dSmallestData = 0;
    dSmallestData = data[ 0 ];

    for( int i = 0; i < data.length; i++ )
    {
      if((data[i] < dSmallestData) && (data[i] != 0))
        dSmallestData = data[i];
    }

    return dSmallestData;
  }

  /**
   * Estimates the chart width in pixels as the width of the widest label times the label count,
   * plus twice the width of the largest value printed as text. For example, a 40-pixel label over
   * 12 labels gives round(481) = 481, and a 20-pixel value string adds 40, for 521. The font is
   * measured on a throwaway 100x100 image.
   */
  public int computeImageWidth( String[] strXAxisLabels, double[] data, AxisProperties axisProperties ,String strChartFlag)
  {

    BufferedImage bufferedImage = new BufferedImage(100,100,BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics2D = bufferedImage.createGraphics();
    FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
    int nTotalLabelWidth;
    TextLayout labelTextLayout;
    float labelWidth;
    
    // With flag "D" the longest label is padded with five spaces; any other flag, including null,
    // measures it upper-cased, which is usually wider.
    String strLongestName = getLongestName( strXAxisLabels );
    
    //sometimes the first and last label are cut off
    //this is a work around
    if ( strChartFlag != null && strChartFlag.equals("D") )
      strLongestName = new StringBuffer().append(strLongestName).append("     ").toString();
    else
      strLongestName = strLongestName.toUpperCase();

    labelTextLayout = new TextLayout (strLongestName, axisProperties.getScaleFont(),fontRenderContext);
    labelWidth = labelTextLayout.getAdvance();
    nTotalLabelWidth = (int)Math.round(labelWidth*strXAxisLabels.length + 1.0f);

    double dLargestData = getLargestData ( data );

    labelTextLayout = new TextLayout (new StringBuffer().append(dLargestData).append("").toString(),
                                      axisProperties.getScaleFont(),
                                      fontRenderContext );
    labelWidth = labelTextLayout.getAdvance();
    // The compound assignment truncates the float sum back to int.
    nTotalLabelWidth += labelWidth*2.0f;
    
    return (nTotalLabelWidth );

  }
  /**
   * Always returns 0.
   */
  public int computeImageHeight(){
        return 0;
  }

  // escapes a value written inside a quoted script string
  private static String escapeJs( String strValue )
  {
    // Null passes through as null. Backslash and both quote characters are escaped first so the
    // value cannot close the surrounding quoted string. Angle brackets become \x3c and \x3e so no
    // closing script tag can appear, and CR and LF become \r and \n to keep the string on one
    // line.
    if ( strValue == null )
      return null;
    StringBuffer sb = new StringBuffer();
    for ( int i = 0 ; i < strValue.length() ; i++ )
    {
      char c = strValue.charAt(i);
      if ( c == '\\' || c == '\'' || c == '"' )
        sb.append('\\').append(c);
      else if ( c == '<' )
        sb.append("\\x3c");
      else if ( c == '>' )
        sb.append("\\x3e");
      else if ( c == '\r' )
        sb.append("\\r");
      else if ( c == '\n' )
        sb.append("\\n");
      else
        sb.append(c);
    }
    return sb.toString();
  }

  // escapes a value written as HTML text
  private static String escapeHtml( String strValue )
  {
    // The ampersand is handled in the same pass as the other characters, so each input character
    // is replaced at most once; for example "a<b & c" becomes "a&lt;b &amp; c".
    if ( strValue == null )
      return null;
    StringBuffer sb = new StringBuffer();
    for ( int i = 0 ; i < strValue.length() ; i++ )
    {
      char c = strValue.charAt(i);
      if ( c == '&' )
        sb.append("&amp;");
      else if ( c == '<' )
        sb.append("&lt;");
      else if ( c == '>' )
        sb.append("&gt;");
      else if ( c == '"' )
        sb.append("&quot;");
      else if ( c == '\'' )
        sb.append("&#39;");
      else
        sb.append(c);
    }
    return sb.toString();
  }

  /**
   * Static flag shared by every instance; it is set after the one-time init call so later requests
   * skip the synchronized block.
   */
  private static boolean _jspx_inited = false;

  /**
   * Called once, before the first request is served, by the double-checked block in _jspService;
   * it does nothing.
   */
  public final void _jspx_init() throws JspException {
  }

  /**
   * Handles one request in a fixed order: it sets up the page context, gets or creates the
   * session's WFSession, loads the resource bundles if needed, resolves the date range, parses the
   * user list, queries the performance log, fills chartData, draws the chart and writes the HTML.
   * Any Throwable ends the page through the error page.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String  _value = null;
    try {

      // Double-checked on the static flag, while the lock is taken on this instance.
      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Provisional content type; it is replaced below once the encoding is read from the bundle.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Uses "/general/errorpage.jsp" as the error page, requires a session, and sets an 8192-byte
      // buffer with autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                  "/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


      out.write("\r\n\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");

 WFSession wfsession = null;
 boolean createdWfsession = false;
 // Locking on the session stops two concurrent requests from the same user from each creating and
 // storing a separate WFSession.
 synchronized(session) {
    wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
        createdWfsession = true;
        try {
                wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
        }
          catch (ClassNotFoundException exc) {
        // InstantiationException is not a ServletException, but it still reaches the Throwable
        // handler at the end of the method.
        throw new InstantiationException(exc.getMessage());
        }
        catch (Exception exc) {
        throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
        }
    pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
 }
      out.write("\r\n");

		// To Force Creation Of session
		request.getSession().setAttribute("UserName", "UserName");

		// The real path gets a trailing separator so that WFUtility can append chart folders and
		// file names to it directly.
		String strApplicationPath = pageContext.getServletContext().getRealPath("/");
        if (!strApplicationPath.endsWith(File.separator))
        {
             strApplicationPath = new StringBuffer().append(strApplicationPath).append(File.separator).toString();
        }

        ResourceBundle genRSB = wfsession.getRSB();
        ResourceBundle errRSB = wfsession.getErrRSB();

		// The bundles are loaded only once per session; later requests reuse the copies stored on
		// the WFSession.
		if ( genRSB == null )
        {
			String strLocale = "";
           
            //to get the user locale from the request
			 strLocale = request.getParameter ("Locale");
             // The Locale parameter is used unless it is missing, empty or the literal "null"; in
             // that case the Accept-Language header is used, and if both are absent an empty
             // string is used.
             strLocale =  (strLocale == null || strLocale.equalsIgnoreCase("")||strLocale.equalsIgnoreCase("null"))? request.getHeader("Accept-Language") : strLocale;
             if (strLocale == null) strLocale = "";
			
			Locale userLocale = null;
           
			//this processing is done to parse the string containing the locale
			StringTokenizer st = new StringTokenizer(strLocale,",");
			// Only the first comma-separated entry is kept; for example "en-US,en;q=0.9" becomes
			// "en-US", which splits into language "en" and country "US".
			if ( st.hasMoreTokens() )
				strLocale = (String)st.nextToken();
			
			int i = strLocale.indexOf("-");
			if( i == -1)
				userLocale = new Locale(strLocale,"");
			else
				userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));

            
			// setting the Resource Bundles into the session so that we need not load them again & again
			PropertyResourceBundle genRSB1 = ( PropertyResourceBundle )ResourceBundle.getBundle("pmgen",userLocale);
			wfsession.setRSB( genRSB1 );

			PropertyResourceBundle errRSB1 = ( PropertyResourceBundle )ResourceBundle.getBundle("pmerrorCodes",userLocale);
			wfsession.setErrRSB( errRSB1 );
			
            genRSB = wfsession.getRSB();
            errRSB = wfsession.getErrRSB();
            // The bundle's encoding is also set on WFUtility, the same value used for the response
            // below.
            WFUtility.setEncoding(genRSB.getString("Encoding"));
		}

		String strEncoding = genRSB.getString("Encoding");
		// The request encoding must be set before the first getParameter after this point for it
		// to affect parameter decoding.
		request.setCharacterEncoding(strEncoding);
    	response.setContentType("text/html;charset=" + strEncoding );

		//so that this page is not taken from the cache of the browser
		//for. eg. in case of back button the old page should not be
		//taken from the browser but the request should go to the server
		response.setHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader ("Expires", 0);
	  

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");

String startDate = "";
String	endDate	= "";
String		tempDate = "";
int		tempYear;
int		tempMonth;
int		tempDay;



String strOption = request.getParameter( "ReportType" );
int nMonth=0;
String strMonth = "";

	// An empty ReportDuration means explicit StartDate and EndDate parameters are used; otherwise
	// the range is counted back from EndDate.
	if(request.getParameter("ReportDuration").equalsIgnoreCase("")){
		startDate = request.getParameter("StartDate");
		endDate = request.getParameter("EndDate");
	}else{
		tempDate = request.getParameter("EndDate");
		// EndDate is split at the first and last hyphen as year-month-day; a value without hyphens
		// throws and ends the page through the error page.
		tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
		tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-") + 1,tempDate.lastIndexOf("-")));
		tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-") + 1,tempDate.length()));
		
		// The parsed month number is given to GregorianCalendar as it stands, and the calendar
		// counts months from 0.
		GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay);
   		
	   	if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
		{
			// Each branch formats the calendar's current date as the end date, moves the calendar
			// back, and formats the start date. Months are zero-padded to two digits, for example
			// 7 becomes "07", while days are written without padding, for example 5 stays "5".
			nMonth = gc.get(gc.MONTH) + 1;
			if ( nMonth < 10 )
			    strMonth =	new StringBuffer().append("0").append(nMonth).toString();
			else
			    strMonth = Integer.toString(nMonth);
	      	endDate = new StringBuffer().append(gc.get(gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get(gc.DAY_OF_MONTH)).toString();
		   	// Week goes back 7 days, Month one month, Quarter three months and Year one year; the
		   	// calendar adjusts year and month boundaries.
		   	gc.add(gc.DAY_OF_MONTH ,-7);
			nMonth = gc.get(gc.MONTH) + 1;

			if ( nMonth < 10 )
			    strMonth =	new StringBuffer().append("0").append(nMonth).toString();
			else
			    strMonth = Integer.toString(nMonth);

			startDate= new StringBuffer().append(gc.get(gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get(gc.DAY_OF_MONTH)).toString();
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
		{
			nMonth = gc.get(gc.MONTH) + 1;
			if ( nMonth < 10 )
			    strMonth =	new StringBuffer().append("0").append(nMonth).toString();
			else
			    strMonth = Integer.toString(nMonth);

	      	endDate = new StringBuffer().append(gc.get(gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get(gc.DAY_OF_MONTH)).toString();
			gc.add(gc.MONTH,-1);

			nMonth	= gc.get(gc.MONTH) + 1;
			
			if ( nMonth < 10 )
			    strMonth =	new StringBuffer().append("0").append(nMonth).toString();
			else
			    strMonth = Integer.toString(nMonth);
			startDate= new StringBuffer().append(gc.get(gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get(gc.DAY_OF_MONTH)).toString();
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
		{
			nMonth = gc.get(gc.MONTH) + 1;
		    
		    if ( nMonth < 10 )
			    strMonth =	new StringBuffer().append("0").append(nMonth).toString();
			else
			    strMonth = Integer.toString(nMonth);

	      	endDate = new StringBuffer().append(gc.get(gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get(gc.DAY_OF_MONTH)).toString();
		   	gc.add(gc.MONTH,-3);

			nMonth = gc.get(gc.MONTH) + 1;
			if ( nMonth < 10 )
			    strMonth =	new StringBuffer().append("0").append(nMonth).toString();
			else
			    strMonth = Integer.toString(nMonth);

			startDate= new StringBuffer().append(gc.get(gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get(gc.DAY_OF_MONTH)).toString();
    	}else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year")){
			nMonth = gc.get(gc.MONTH) + 1;
			if ( nMonth < 10 )
			    strMonth =	new StringBuffer().append("0").append(nMonth).toString();
			else
			    strMonth = Integer.toString(nMonth);
	      	
			endDate = new StringBuffer().append(gc.get(gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get(gc.DAY_OF_MONTH)).toString();
		   	
			gc.add(gc.YEAR ,-1);
			nMonth = gc.get(gc.MONTH) + 1;

			if ( nMonth < 10 )
			    strMonth =	new StringBuffer().append("0").append(nMonth).toString();
			else
			    strMonth = Integer.toString(nMonth);

			startDate= new StringBuffer().append(gc.get(gc.YEAR)).append("-").append(strMonth).append("-").append(gc.get(gc.DAY_OF_MONTH)).toString();
		}	
	}

      out.write("\r\n");
      out.write("\r\n");

      out.write("\r\n\r\n");
      out.write("\r\n\r\n");

	String strTempUserCompXmlList	= request.getParameter("UserName");
	// UserName holds tokens separated by SEPERATOR2, each being a user id, SEPERATOR1, then a
	// display name; it is decoded with the bundle encoding before splitting.
	strTempUserCompXmlList = CustomEncoder.decode(strTempUserCompXmlList, genRSB.getString("Encoding"));
	
	String userXml = "";
	String userName = "";
	String time	= "";

	StringTokenizer st = new StringTokenizer(strTempUserCompXmlList, genRSB.getString("SEPERATOR2") );
	int userPosCount = 2;
	// Count sets the size of the arrays, so it must be at least the number of user tokens. Row 0
	// holds work items processed and row 1 the average time taken, one column per user.
	double[][] chartData = new double[2][Integer.parseInt(request.getParameter("Count"))];
	String[] strLabels = new String[Integer.parseInt(request.getParameter("Count"))];
	String strUserName="";
	while( st.hasMoreElements() )
	{
		String strTempVal	= "";
		String strTempUserId	= "";
		strTempVal = (String)st.nextElement();

		// SEPERATOR1 is assumed to be one character long, because the name starts one character
		// after it.
		strTempUserId = strTempVal.substring( 0, strTempVal.indexOf(genRSB.getString("SEPERATOR1") ) );
		// Builds an XML fragment mapping each user id to its position, starting at 2; for example
		// the second user becomes <id>3</id>, and it fills label index 3-2 = 1.
		userXml	= new StringBuffer().append(userXml).append("<").append(strTempUserId).append(">").append(userPosCount).append("</").append(strTempUserId).append(">\n").toString();

		strUserName = strTempVal.substring( strTempVal.indexOf(genRSB.getString("SEPERATOR1")) + 1, strTempVal.length() );
		// Each name is followed by SEPERATOR1, including the last one, which is trimmed off when
		// the names are printed.
		userName = new StringBuffer().append(userName).append(strUserName).append(genRSB.getString("SEPERATOR1")).toString();
		strLabels[userPosCount-2] = strUserName;
		userPosCount++;

	}


      out.write("\r\n");
      out.write("\r\n");

	String strProcessDefID = request.getParameter("ProcessDefId");
	String strActivityID   = request.getParameter("ActivityId");
	String strTempUserCompList	= request.getParameter("UserList");
	
    strTempUserCompList = CustomEncoder.decode(strTempUserCompList, genRSB.getString("Encoding"));

	String endTime	= request.getParameter("EndTime");
	String startTime = request.getParameter("StartTime");

	String strProcessName = request.getParameter("ProcessName");
	String strActivityName = request.getParameter("ActivityName");

	// A missing, empty or literal "null" id is sent to the server as null, and the display name
	// becomes the bundle's all-processes (or all-worksteps) label.
	if(strProcessDefID==null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase("") )
	{
		strProcessDefID = null;
		strProcessName = genRSB.getString("ALL_PROCESSES_1" );
	}

	if(strActivityID==null || strActivityID.equalsIgnoreCase("null") || strActivityID.equalsIgnoreCase(""))
	{
		strActivityID = null;
		strActivityName = genRSB.getString("ALL_WORKSTEPS");
	}

	String strUserCompList = "";
	// A non-empty list is wrapped as UserInfo/UserGroupId XML; an empty list sends null.
	if ( strTempUserCompList != null && !strTempUserCompList.equals("") )
		strUserCompList = WFInputXml.generateXmlList( "UserInfo", "UserGroupId",  strTempUserCompList, genRSB );
	else if ( strTempUserCompList.equals("") )
		strUserCompList = null;

	int nUserPerformanceMainCode = 0;

		// users performance
		WFXmlResponse userPerformanceXmlResponse =	new WFXmlResponse(WFReport.WFGetUserPerformanceLog(wfsession.getJtsIp(),
														   			   wfsession.getJtsPort(), 
														   			   wfsession.getDebugValue(), 
														   			   wfsession.getEngineName(), 
																	   wfsession.getSessionId(), 
																	   strProcessDefID,
																	   strActivityID,
																	   new StringBuffer().append(startDate).append(" ").append(startTime).toString(),
																	   new StringBuffer().append(endDate).append(" ").append(endTime).toString(),
																	   strOption,
																	   strUserCompList,
																	   "U")	);
		nUserPerformanceMainCode = Integer.parseInt( userPerformanceXmlResponse.getVal( "MainCode" ) );

		// Codes above 0 stop the page by throwing, except 18, which is let through like 0 so the
		// report still renders.
		if(nUserPerformanceMainCode > 0 && nUserPerformanceMainCode != 18 )
		{
		      throw new WFException( userPerformanceXmlResponse.getVal( "MainCode" ),
		                                                userPerformanceXmlResponse.getVal( "SubErrorCode" ),
		                                                userPerformanceXmlResponse.getVal( "TypeOfError" ),
		                                                userPerformanceXmlResponse.getVal( "Subject" ),
		                                                userPerformanceXmlResponse.getVal( "Description" ),
		                                                "User Performance Log" );
		}

		String strXml	= "";

		// Rewrites the response so the log entries can be read as a UserList of UserInfo elements,
		// which is the list read below.
		userPerformanceXmlResponse = WFUtility.ModifyXml( userPerformanceXmlResponse, "WFGetUserPerformanceLog", "UserList", "UserInfo");

		WFXmlList logList = null;

		logList = userPerformanceXmlResponse.createList( "ResultList", "Result" );

      out.write("\r\n");

		int nUserPos = 0;
		// Parses the id-to-position fragment so each returned UserId can be turned back into a
		// chart column.
		WFXmlResponse userListXml  = new WFXmlResponse( userXml );

		logList = userPerformanceXmlResponse.createList( "UserList", "UserInfo" );
		logList.reInitialize( true );

		// For each returned user, the position is looked up by UserId and both values are stored
		// at column position-2. An unknown id or a non-numeric value throws inside the try, so
		// that user is skipped and its column stays 0.
		while( logList.hasMoreElements( true ))
		{
			try{
				nUserPos = Integer.parseInt(userListXml.getVal( (logList.getVal( "UserId" )) ));
				
				chartData[0][nUserPos-2] = Double.parseDouble( logList.getVal( "WorkitemsProcessed" ) );
				chartData[1][nUserPos-2] = Double.parseDouble( logList.getVal( "AverageTimeTaken" ) );
			}catch(Exception Ex){
				
			}
			logList.skip( true );
		}

		String strImageName = genRSB.getString("USER_COMP_PERFORMANCE_REPORT");

		String strGraphName;
	
		// The name takes a random 0–99 suffix, so the image URL can change between requests for
		// the same report.
		strGraphName = new StringBuffer().append(strImageName ).append((int)(Math.random() * 100)).append(".jpg").toString();
		
		// Old images for this report in the session's chart folder, identified by the session
		// creation time, are removed before the new path is built.
		WFUtility.deleteFiles( strImageName, String.valueOf( session.getCreationTime()), strApplicationPath );
		String strImagePath = WFUtility.getGraphPath( strGraphName, String.valueOf( session.getCreationTime()), strApplicationPath );

		String strTitle = genRSB.getString("USER_PERFORMANCE_COMPARISION") ;
		String xAxisTitle = genRSB.getString("USER") ;
		String yAxisTitle = genRSB.getString("WORKITEMS_PROCESSED") ;


		// Only row 0, work items processed, is charted. The width is chosen automatically, the
		// height is 300, and flag "D" sets how computeImageWidth pads the widest label.
		drawBarChart (strImagePath, strTitle, xAxisTitle, yAxisTitle, strLabels,new double[][] { chartData[0] }, null, null, null, null,-1, 300, "D");

		int pos;

		// Turns the file path into a web path by keeping everything from "charts" onward, so the
		// path returned by getGraphPath must contain "charts".
		pos = strImagePath.indexOf("charts");
		strImagePath = new StringBuffer().append("/omniflow/").append(strImagePath.substring(pos, strImagePath.length())).toString();

      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<title>");
      out.print(genRSB.getString("TITLE_USER_PERFORMANCE_COMPARISION_REPORT"));
      out.write("</title>\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_usercomp.js\"></script>\r\n\r\n<script>\r\nvar DateFormat = '");
      out.print(WFConfiguration.getConfValue("DateFormat"));
      out.write("';\r\nvar allWindows = new Array();\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].UserName.value = decode_utf8('");
      // Free-text names go through WFUtility.encode and are decoded in the browser with
      // decode_utf8; the id and option values below are placed in single-quoted strings with
      // escapeJs.
      out.print(WFUtility.encode(request.getParameter("UserName")));
      out.write("');\r\n\tdocument.forms['ProcessForm'].ActivityName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ActivityName")));
      out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ProcessName")));
      out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
      out.print(escapeJs(request.getParameter("ProcessDefId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ActivityId.value = '");
      out.print(escapeJs(request.getParameter("ActivityId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].UserList.value = '");
      out.print(escapeJs(request.getParameter("UserList")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportType.value = '");
      out.print(escapeJs(request.getParameter("ReportType")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
      out.print(escapeJs(request.getParameter("ReportDuration")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
      out.print(escapeJs(request.getParameter("StartDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
      out.print(escapeJs(request.getParameter("EndDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].Option.value = '");
      out.print(escapeJs(request.getParameter("Option")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].Count.value = '");
      out.print(escapeJs(request.getParameter("Count")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
      out.print(escapeJs(request.getParameter("EndTime")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
      out.print(escapeJs(request.getParameter("StartTime")));
      // prepareForm copies every request parameter into the hidden ProcessForm, so the page can be
      // posted on to saveusercompreport.jsp with the same criteria.
      out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n}\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/user_performance_comparison_report.htm\");\r\n}\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows(); return false;'>\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_print.gif\" alt=\"");
      out.print(genRSB.getString("PRINT_REPORT"));
      out.write("\" onclick=\"window.print();return false;\"border=\"0\"></a></td>\t\r\n\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">");
      out.print(genRSB.getString("TITLE_USER_PERFORMANCE_COMPARISION_REPORT"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
      out.print(genRSB.getString("CRITERIA"));
      out.write("</span></td>\r\n\t<td colspan=\"4\" width=\"70%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href=\"\" class=\"EWEnabledLink\" onClick=\"showTable();return false;\">");
      out.print(genRSB.getString("TABULAR_VIEW"));
      out.write("</a> ");
      out.print(genRSB.getString("FWD_SLASH"));
      out.write(" <span class=\"ewlabel\">");
      out.print(genRSB.getString("GRAPHICAL_VIEW"));
      out.write("</span>\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=4>");
      out.print(genRSB.getString("USERS_COLON"));
      out.write(" <script>document.write(getShortName(decode_utf8('");
      // Drops the trailing SEPERATOR1; this needs at least one user token, because an empty
      // userName makes substring throw.
      out.print(WFUtility.encode(userName.substring(0, userName.length() - 1)));
      out.write("'),100));</script> </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("PROCESS_COLON"));
      out.write(" <script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(strProcessName));
      out.write("'),25));</script></td>\r\n\t<td width=\"30%\" height=\"23\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("WORKSTEP_COLON"));
      out.write(" <script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(strActivityName));
      out.write("'),25));</script></td>\r\n  </tr>\r\n  <tr>\r\n      <td class=\"EWLabel3red\" colspan=4>");
      out.print(genRSB.getString("REPORT_DURATION_COLON"));
      out.write("&nbsp;&nbsp;");
      out.print(genRSB.getString("FROM"));
      out.write("&nbsp;&nbsp;&nbsp;");
      out.print( WFUtility.reverseDate( startDate, genRSB ) );
      out.write("&nbsp;&nbsp;\r\n\t");

	// Shows StartTime next to the start date when it is present and not the literal "null";
	// otherwise EndTime is shown in its place.
	if( request.getParameter("StartTime") != null && !request.getParameter("StartTime").equalsIgnoreCase("null") && !request.getParameter("StartTime").equals(""))
	{
		time = request.getParameter("StartTime");
	}
	else
	{
		time = request.getParameter("EndTime");
	}

      out.write("\r\n\t");
      // Time values come straight from request parameters, so they are written through escapeHtml.
      out.print(escapeHtml(time));
      out.write("\r\n\t&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print(genRSB.getString("TO"));
      out.write("&nbsp;");
      out.print( WFUtility.reverseDate( endDate, genRSB ) );
      out.write("&nbsp;\r\n\t");
      out.print(escapeHtml(request.getParameter("EndTime")));
      out.write(" </td>\r\n  <tr/>\r\n  <tr>\r\n    <td width=\"100%\" height=\"59\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><img src=\"");
      // strImagePath is the "/omniflow/charts..." web path built above, not the file path written
      // by drawBarChart.
      out.print(strImagePath);
      out.write("\"> </p>\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"saveusercompreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"UserName\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"UserList\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"*\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"Option\" value=\"Exact\">\r\n<input type=\"hidden\" name=\"Count\" value=\"Exact\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>");
       	
      } catch( Throwable t) {
        // Discards any partly written HTML so the error page is not added after it, then forwards
        // the Throwable to the page's error page.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      } finally {
          // Always returns the page context to the factory, whether the page succeeded or failed.
          if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
    }
  }

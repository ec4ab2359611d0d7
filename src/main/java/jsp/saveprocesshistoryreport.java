/*
 * Turns a request for a process history report into a tab-separated text download, and also
 * carries jCharts helpers that render pie, line, bar and clustered bar charts into JPEG files.
 * _jspService works out start and end dates from the duration and report type, asks the workflow
 * server for the process log, cuts the range into day, week, month or quarter periods, and fills a
 * series-by-period table of counts before writing it out as text. The six Y/N count flags
 * (Introduced, Completed, Aborted, Processed, Expired, Entered) share one fixed order that sets
 * each series' table row and the output column order. The session-scoped WFSession carries
 * connection details and the locale's resource bundles from one request to the next. The chart
 * helpers size their images through computeImageWidth and getPieChartHeight, which build on
 * getLongestName and getLargestData.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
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
import java.io.PrintWriter;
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
 * Extends the Jasper page base, so the container drives every request through _jspService; the
 * chart and date helpers keep no fields of their own and work only on their arguments.
 */
public class saveprocesshistoryreport  extends HttpJspBase {
    /**
     * Renders a 2D pie chart of data against strLabels and writes it as a JPEG to strImagePath,
     * putting default property objects in place of any null argument. The nHeight argument is
     * overwritten by getPieChartHeight, so callers only control the width.
     */
    public void drawPieChart(String strImagePath, String strTitle, String[] strLabels, double[] data, PieChart2DProperties properties, ChartProperties chartProperties, LegendProperties legendProperties, int nWidth, int nHeight) {
        if(properties == null)// default
            properties = new PieChart2DProperties();
        if(chartProperties == null)
            chartProperties = new ChartProperties();
        // The default legend lays its labels out in two columns.
        if(legendProperties == null)
        {
            legendProperties = new LegendProperties();
            ((LegendAreaProperties)(legendProperties)).setNumColumns(2);
            ((LegendAreaProperties)(legendProperties)).setPlacement(1);
        }
        // Any failure while building, encoding or writing the chart is caught below and dropped,
        // so the method returns normally whether or not the file was written.
        try {

            // One random paint is made per label, so slice colours change from call to call and
            // the label count sets how many colours exist.
            Paint[] paints = TestDataGenerator.getRandomPaints(strLabels.length);
            PieChartDataSet pieChartDataSet = new PieChartDataSet(strTitle, data, strLabels, paints, properties );


            // Height grows with the label count so a long legend fits; see getPieChartHeight for
            // the numbers.
            nHeight = getPieChartHeight(strLabels.length);

            PieChart2D pieChart2D = new PieChart2D( pieChartDataSet, legendProperties, chartProperties, nWidth, nHeight );

            // FileOutputStream truncates an existing file at this path, so an earlier image with
            // the same name is replaced.
            FileOutputStream fos = new FileOutputStream(strImagePath);

            // Quality 1.0f asks the encoder for the highest JPEG quality.
            JPEGEncoder13.encode( pieChart2D, 1.0f, fos );

            fos.close();
        } catch(Exception e) {
        } catch(Throwable t) {
        }
        
    }

    /**
     * Gives 300 pixels for up to 20 slices and 23 pixels per pair of slices beyond that; with
     * integer division 30 labels give 15 * 23 = 345, while 21 labels give 10 * 23 = 230, below the
     * flat 300.
     */
    public int getPieChartHeight(int nLength)
    {
        int nHeight = 0;
        if (nLength > 20)
            nHeight = (nLength/2) * 23;
        else
            nHeight = 300;
        return nHeight;
    }
    
    
    /**
     * Draws every row of data as one line over xAxisLabels and writes the chart as a JPEG to
     * strImagePath. genRSB must not be null, since the axis fonts and the legend text are read
     * from it; nWidth of -1 asks for an automatic width.
     */
    public void drawLineChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, double[][] data, LineChartProperties lineChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight,String strChartFlag, ResourceBundle genRSB)
    {
        float fWidthPercentage = .2f;

        if(lineChartProperties == null)// default
        {
            // The default properties hold three strokes and three circle markers, one per line.
            Stroke[] strokes           = { LineChartProperties.DEFAULT_LINE_STROKE,   LineChartProperties.DEFAULT_LINE_STROKE,   LineChartProperties.DEFAULT_LINE_STROKE};
            Shape[]  shapes            = {   PointChartProperties.SHAPE_CIRCLE,   PointChartProperties.SHAPE_CIRCLE,   PointChartProperties.SHAPE_CIRCLE};
            lineChartProperties        = new LineChartProperties(strokes, shapes);
            if (data[0].length < 5)
                fWidthPercentage /= (2 - data[0].length/2);
        }
        if(chartProperties == null)
            chartProperties = new ChartProperties();
        if(axisProperties == null)
        {
            // Default axis fonts are looked up by name from the bundle, so the font families
            // depend on the locale's resource file.
            axisProperties = new AxisProperties();
            axisProperties.setScaleFont(new Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"), Font.PLAIN, 10));
            axisProperties.setAxisTitleFont(new Font(genRSB.getString("FONT_ARIAL_NARROW"), Font.PLAIN, 14));
        }
        if(legendProperties == null)
        {
            legendProperties = new LegendProperties();
        }
        AxisChart axisChart = null;
        try {
            DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle );

            // The legend has a single label, the bundle's WORKITEMS text.
            String[] legendLabels = new String[]{genRSB.getString("WORKITEMS")};
            // Automatic width: five or fewer points get a flat 500 pixels, more points get a width
            // measured from the labels and the largest value of the first row.
            if(nWidth == -1)
            {
                if (data[0].length <= 5)
                    nWidth = 500;
                else
                    nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
            }
            Paint[] paints =  new Paint[data.length];
            // Random paints, one per data row, so line colours vary between calls.
            paints = TestDataGenerator.getRandomPaints(data.length);
            dataSeries.addIAxisChartDataSet(new AxisChartDataSet( data, legendLabels, paints, ChartType.LINE, lineChartProperties) );
            // Fixed 90-pixel padding between x-axis labels keeps long labels from running into
            // each other.
            axisProperties.setPaddingBetweenXAxisLabels(90);
            axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);

            FileOutputStream fos = new FileOutputStream(strImagePath);

            JPEGEncoder13.encode( axisChart, 1.0f, fos );

            fos.close();
        } catch(Exception e) {
            // The stack trace is printed and the method returns normally, so no exception reaches
            // the caller.
            e.printStackTrace();
        } catch(Throwable t) {
        }
    }


    /**
     * Draws the first-level bars of data as a single-colour bar chart and writes it as a JPEG to
     * strImagePath. Axis scaling and automatic width both look only at data[0]; legendLabels stays
     * null, so the data set gets no legend labels.
     */
    public void drawBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, double[][] data, BarChartProperties barChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight,String strChartFlag) {

        String[] legendLabels = null;
        
        float fWidthPercentage = .2f;

        if(barChartProperties == null)// default
        {
            barChartProperties = new BarChartProperties();
            // Fewer than four points shrink the bar width through integer division: 1 point gives
            // 0.2 / (2 - 0) = 0.1, while 2 or 3 points give 0.2 / (2 - 1) = 0.2.
            if (data[0].length < 4)
                fWidthPercentage /= (2 - data[0].length/2);
            barChartProperties.setWidthPercentage(fWidthPercentage);
        }
        if(chartProperties == null)
            chartProperties = new ChartProperties();
        if(axisProperties == null)
        {
            // A custom y-axis step is chosen only when the chart height in pixels exceeds the
            // largest value; otherwise jCharts picks its own scale.
            double dLargestData =  getLargestData(data[0]);
            // An all-zero or empty data[0] makes dLargestData 0.0, so the ratio is infinite and
            // the custom branch is taken with a step of 0 + 1 = 1.
            double dRatio = nHeight / dLargestData;
            if (dRatio > 1.0)
            {
                try {
                    // The step aims at about five gridlines: a largest value of 237 gives 237 / 5
                    // = 47, rounded down to 40 and raised to 50; a largest value of 30 gives 6,
                    // which becomes 7.
                    int nIncrement = (int)dLargestData / 5;
                    if (nIncrement >= 10)
                    {
                        nIncrement = (nIncrement/10) * 10;
                        nIncrement += 10;
                    }
                    else
                    {
                        nIncrement += 1;
                    }
                    // Axis properties are built from a starting value of 0 and the step worked out
                    // above.
                    axisProperties = new AxisProperties( 0 , nIncrement );
                    ((AxisProperties)axisProperties).setYAxisRoundValuesToNearest(1);
                }
                catch (Exception e){
                }
            }
            
            else
                axisProperties = new AxisProperties();
        }
        if(legendProperties == null)
        {
            legendProperties = null;
        }
        AxisChart axisChart = null;
        try {

            DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle );
            // Same automatic width rule as drawLineChart: 500 pixels for five or fewer points,
            // otherwise a measured width.
            if (nWidth == -1)
            {
                if (data[0].length <= 5)
                    nWidth = 500;
                else
                    nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
            }
            Paint[] paints =  new Paint[1];
            paints = TestDataGenerator.getRandomPaints(1);
            // The random paint is replaced by a gradient with the same colour at both ends, which
            // fills every bar with one solid green.
            paints[0] = new GradientPaint( 0f, 0f, new Color(37, 156, 113), nWidth, nHeight, new Color(37, 156, 113));
            dataSeries.addIAxisChartDataSet(new AxisChartDataSet( data, legendLabels, paints, ChartType.BAR, barChartProperties) );
            
            axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);

            FileOutputStream fos = new FileOutputStream(strImagePath);

            JPEGEncoder13.encode( axisChart, 1.0f, fos );

            fos.close();
        } catch(Exception e) {
            e.printStackTrace();
        } catch(Throwable t) {
        }
    }



    /**
     * Draws each row of data as one series of clustered bars, labelled by strLegendLabels, and
     * writes the chart as a JPEG to strImagePath. Scaling looks at every row, while the automatic
     * width measures only data[0].
     */
    public void drawClusteredBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, String[] strLegendLabels, double[][] data, ClusteredBarChartProperties clusteredBarChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight,String strChartFlag) {

        float fWidthPercentage = .3f;

        if(clusteredBarChartProperties == null)// default
        {
            clusteredBarChartProperties = new ClusteredBarChartProperties();
            clusteredBarChartProperties.setWidthPercentage(fWidthPercentage);
        }
        if(chartProperties == null)
            chartProperties = new ChartProperties();
        if(axisProperties == null)
        {
            // Scans all rows, since in a clustered chart the tallest bar can be in any series.
            double dLargestData =  getLargestDataDouble(data);
            double dRatio = nHeight / dLargestData;
            if (dRatio > 1.0)
            {
                try {
                    // Unlike drawBarChart, the step is always rounded down to tens and raised by
                    // 10: a largest value of 8 gives 1, then 0, then 10; a largest value of 237
                    // gives 47, then 40, then 50.
                    int nIncrement = (int)dLargestData / 5;

                    nIncrement = (nIncrement/10) * 10;
                    nIncrement += 10;

                    axisProperties = new AxisProperties( 0 , nIncrement );
                    ((AxisProperties)axisProperties).setYAxisRoundValuesToNearest(1);
                }
                    
                catch (Exception e){
                }
            }
            else
                axisProperties = new AxisProperties();
        }
        if(legendProperties == null)
        {
            legendProperties = new LegendProperties();
        }

        AxisChart axisChart = null;
        try {

            DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle );

            if (nWidth == -1)
            {

                // Same automatic width rule as the other axis charts: 500 pixels for five or fewer
                // points, otherwise a measured width.
                if (data[0].length <= 5)
                    nWidth = 500;
                else
                    nWidth = computeImageWidth(xAxisLabels, data[0],axisProperties, strChartFlag);
            }
            // set colors for different series
            Paint[] paints =  new Paint[strLegendLabels.length];
            
            // Only the first three series get fixed colours; any further entries of paints stay
            // null.
            if (strLegendLabels.length >= 1)
                paints[0] = new GradientPaint( 0f, 0f, new Color(202, 61, 187), nWidth, nHeight, new Color(202, 61, 187));
            if (strLegendLabels.length >= 2)
                paints[1] = new GradientPaint( 0f, 0f, new Color(184, 167, 235), nWidth, nHeight, new Color(184, 167, 235));
            if (strLegendLabels.length >= 3)
                paints[2] = new GradientPaint( 0f, 0f, new Color(63, 70, 158), nWidth, nHeight, new Color(63, 70, 158));

            dataSeries.addIAxisChartDataSet(new AxisChartDataSet( data, strLegendLabels, paints, ChartType.BAR_CLUSTERED, clusteredBarChartProperties) );

            axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);

            FileOutputStream fos = new FileOutputStream(strImagePath);

            JPEGEncoder13.encode( axisChart, 1.0f, fos );

            fos.close();
        } catch(Exception e) {
            e.printStackTrace();
        } catch(Throwable t) {
        }
    }

    /**
     * Cuts strName to its first nSize characters and appends an ellipsis, so "Application" with
     * nSize 4 becomes "Appl..."; names no longer than nSize come back unchanged.
     */
    public String getShortName(String strName, int nSize)
    {
        String strShortName = null;
        if (strName.length()>nSize)
        {
            strShortName = new StringBuffer().append(strName.substring(0,nSize)).append("...").toString();
        }
        else
            strShortName = strName;
        return strShortName;
    }

    /**
     * Returns the first label of greatest length, since a later label must be strictly longer to
     * replace it; an empty array gives "".
     */
    public String getLongestName(String[] strLabels)
    {
        String strLongestLabel = "";

        for (int i=0; i<strLabels.length; i++)
        {
            if (strLabels[i].length() > strLongestLabel.length())
                strLongestLabel = strLabels[i];
        }

        return strLongestLabel;

    }

    /**
     * Starts from 0.0, so an empty array or one with only negative values returns 0.0 rather than
     * the true maximum.
     */
    public double getLargestData(double[] data)
    {
        double dLargestData = 0.0;

        for (int i = 0; i<data.length; i++)
        {
            if (data[i]>dLargestData)
                dLargestData = data[i];
        }
        return dLargestData;
    }

    /**
     * Same rule as getLargestData over every row; the inner bound is data[0].length, so every row
     * must be at least as long as the first.
     */
    public double getLargestDataDouble(double[][] data)
    {
        double dLargestData = 0.0;

        for (int i=0; i<data.length; i++)
        {
            for (int j=0; j<data[0].length; j++)
            {
                if (data[i][j]>dLargestData)
                    dLargestData = data[i][j];
            }
        }

        return dLargestData;
    }

    /**
     * Seeds the result with data[0] (an empty array throws) and lets only non-zero smaller values
     * replace it: {4, 0, 2} gives 2, while {0, 5, 3} stays 0 because no later value is below 0.
     */
    public double getSmallestData(double[] data)
    {
        double dSmallestData = 0.0;

        dSmallestData = data[0];
        for (int i = 0; i<data.length; i++)
        {
            if (data[i]<dSmallestData && data[i] != 0.0)
                dSmallestData = data[i];
        }
        return dSmallestData;
    }

    /**
     * Estimates a chart width from text measured in the axis scale font: the longest x label's
     * width times the label count, plus room for the largest value printed twice. axisProperties
     * must not be null, since its scale font is read here.
     */
    public int computeImageWidth   (String[] strXAxisLabels, double [] data, AxisProperties axisProperties, String strChartFlag) 
    {
        // A throwaway 100x100 image exists only to obtain a FontRenderContext for measuring text.
        BufferedImage bufferedImage = new BufferedImage(100,100, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2D = bufferedImage.createGraphics();
        FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();

        String strLongestName = getLongestName(strXAxisLabels);

        // Daily charts (flag "D") measure the longest label with five spaces of padding; other
        // flags measure it in upper case.
        if (strChartFlag !=null && strChartFlag.equals("D"))
            strLongestName = new StringBuffer().append(strLongestName).append("     ").toString();
        else
            strLongestName = strLongestName.toUpperCase();
        
        TextLayout labelTextLayout = new TextLayout( strLongestName,    axisProperties.getScaleFont(), fontRenderContext );
        float labelWidth = labelTextLayout.getAdvance();

        // With a label advance of 40 pixels and 10 labels this gives round(40 * 10 + 1) = 401.
        int nTotalLabelWidth  = Math.round( (labelWidth * (strXAxisLabels.length) ) + 1 );

        double dLargestData = getLargestData(data);

        // StringBuffer.append(double) prints the largest value with a decimal part, so 237 is
        // measured as "237.0".
        labelTextLayout = new TextLayout( new StringBuffer().append(dLargestData).append("").toString(),    axisProperties.getScaleFont(), fontRenderContext );

        labelWidth = labelTextLayout.getAdvance();

        // The compound assignment truncates the float sum back to int: 401 plus a 25-pixel value
        // label gives 401 + 50 = 451.
        nTotalLabelWidth += labelWidth*2;

        return ( nTotalLabelWidth );
    }



    /**
     * Always returns 0; no height is computed.
     */
    public int computeImageHeight()
    {
        return 0;
    }
    /**
     * Moves the date string to the last day of its week: DAY_OF_WEEK runs from 1 for Sunday to 7
     * for Saturday. For an Oracle cabinet it adds (7 - day) + 1, so a Wednesday (4) moves 4 days
     * to Sunday; otherwise it adds 7 - day, so the same Wednesday moves 3 days to Saturday.
     */
    public static String addWeekToCalendar(String strDate,String dbType)
    {
        GregorianCalendar gc1 = WFUtility.getDateObject(strDate);
        int dayOfWeek = gc1.get(GregorianCalendar.DAY_OF_WEEK);
        if(dbType.equalsIgnoreCase("Oracle"))
        {
            gc1.add(GregorianCalendar.DATE, (7-dayOfWeek)+1);
        
        }
        else
           gc1.add(GregorianCalendar.DATE, (7-dayOfWeek));
            
        return WFUtility.convertDateToString(gc1);
    }



  /**
   * Static, so every instance of the page shares the one-time init flag.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      // Double-checked under the instance lock so _jspx_init runs once even when the first
      // requests arrive together.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // Uncaught errors go to /general/errorpage.jsp; the page joins the session and writes
      // through an 8192-byte buffer that flushes automatically when full.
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
      // Locking on the HTTP session keeps two parallel requests of one user from each creating and
      // storing their own WFSession.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null) {
          try {
            // Built with the page's own class loader when the session has none yet, then stored in
            // session scope for later requests.
            wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            // This InstantiationException is not an Exception caught inside the page, so it
            // reaches the outer Throwable handler and the error page.
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
      request.getSession().setAttribute("UserName", "UserName");


       String strApplicationPath = pageContext.getServletContext().getRealPath("/");

       if(!strApplicationPath.endsWith(File.separator))
           strApplicationPath = new StringBuffer().append(strApplicationPath).append(File.separator).toString();
       // The bundles are cached on the WFSession, so the locale lookup below runs only on the
       // first request of a session.
       ResourceBundle genRSB = wfsession.getRSB();
       ResourceBundle errRSB = wfsession.getErrRSB();
       String strLocale = "";
       if (genRSB == null) {
           // An explicit Locale parameter wins; when it is missing, empty or the text "null", the
           // browser's Accept-Language header is used instead.
           strLocale = request.getParameter("Locale");
            strLocale = (strLocale== null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))?request.getHeader("Accept-Language"):strLocale;
            if (strLocale == null) strLocale = "";
           Locale userLocale = null;
            // Only the first comma-separated entry is used and split at the hyphen: "en-US,en"
            // becomes language "en" with country "US", while "fr" becomes language "fr" with no
            // country.
            StringTokenizer st = new StringTokenizer(strLocale, ",");
           if (st.hasMoreTokens())
               strLocale = st.nextToken(); 
           int i = strLocale.indexOf("-");
           if(i == -1)
               userLocale = new Locale(strLocale, "");
           else
               userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));
           // The casts require the pmgen and pmerrorCodes bundles to be backed by properties
           // files; a class-based bundle would throw ClassCastException here.
           PropertyResourceBundle genRSB1 =(PropertyResourceBundle) ResourceBundle.getBundle("pmgen",userLocale );
           wfsession.setRSB(genRSB1);

           PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes",userLocale);
           wfsession.setErrRSB(errRSB1);
           genRSB = wfsession.getRSB();
           errRSB = wfsession.getErrRSB();
           // Passes the bundle's Encoding value to WFUtility so its later encoding work uses the
           // same charset as the page.
           WFUtility.setEncoding(genRSB.getString("Encoding"));
      }
       // The bundle's encoding replaces the ISO-8859-1 set at the top of the request as the
       // charset of the response.
       String strEncoding = genRSB.getString("Encoding");
       // Headers that keep the page from being cached
       request.setCharacterEncoding(strEncoding);
       response.setContentType("text/html;charset="+strEncoding);
       response.setHeader("Cache-Control", "no-store");
       response.setHeader("Pragma", "no-cache");
       response.setDateHeader ("Expires", 0);

      // This script block is discarded by clearBuffer before a successful download and stays in
      // the output only on the error page path.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      

      out.write("\r\n");
                              
        String strError="";
        try
        {
            out.write("\r\n\t\t");
            out.write("\r\n");


        String startDate = "";
        String endDate = "";
        String tempDate = "";
        String strOption = request.getParameter("ReportType");
        int nMonth = 0;
        String strMonth ="";
        String strDay ="";
        int tempYear = 0;
        int tempMonth = 0;
        int tempDay = 0;
        int weekDate =0;
        // weekDate is the DAY_OF_WEEK that starts a week: Monday (2) for an Oracle cabinet, Sunday
        // (1) otherwise, matching the week ends that addWeekToCalendar picks.
        if(wfsession.getCabType().equalsIgnoreCase("Oracle"))
        {
            weekDate =2;
        }
        else
        {
            weekDate =1;
        }
        
        // ReportDuration must be present; an empty value means the caller gave StartDate and
        // EndDate directly, while Week, Month, Quarter or Year derive the start from EndDate.
        if (request.getParameter("ReportDuration").equalsIgnoreCase(""))
        {
            startDate = request.getParameter("StartDate");
            endDate = request.getParameter("EndDate");
        }
        else 
        {
            tempDate = request.getParameter("EndDate");
            // EndDate is split at its first and last hyphen, so "2002-07-02" yields year 2002,
            // month 7 and day 2 for the calendar constructor.
            tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
            tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1, tempDate.lastIndexOf("-")));
            tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1, tempDate.length()));
            GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay);
            if (request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
            {
                endDate = WFUtility.convertDateToString(gc);
                // Goes back seven days, then back to the week's first day: from a Wednesday (4)
                // with weekDate 1 the shift is -4 + 1 = -3, landing on Sunday.
                gc.add(GregorianCalendar.DATE, -7);
                int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
                gc.add(GregorianCalendar.DATE, -dayOfWeek + weekDate);
                startDate = WFUtility.convertDateToString(gc);
            }
            else if (request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
            {
                endDate = WFUtility.convertDateToString(gc);
                // Goes back one month and to its first day; weekly reports then also move back to
                // the start of the week holding that first day, so the first period is a whole
                // week.
                gc.add(GregorianCalendar.MONTH, -1);
                gc.set(GregorianCalendar.DATE, 1);
                if (strOption.equalsIgnoreCase("W"))
                {
                    int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
                    gc.add(GregorianCalendar.DATE, -dayOfWeek + weekDate);
                }
                startDate = WFUtility.convertDateToString(gc);
            }
            else if (request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
            {
                endDate = WFUtility.convertDateToString(gc);
                gc.add(GregorianCalendar.MONTH, -3);
                // nMonth is the 1-12 month after going back three months, and the period starts on
                // the first day of that calendar quarter: a month field of 4 gives nMonth 5, which
                // snaps to 1 April (month index 3).
                nMonth = gc.get(GregorianCalendar.MONTH)+1;
                if (nMonth == 1 || nMonth == 2 || nMonth ==3)
                    gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 0, 1);
                else if (nMonth == 4 || nMonth == 5 || nMonth ==6)
                    gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 3, 1);
                else if (nMonth == 7 || nMonth == 8 || nMonth ==9)
                    gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 6, 1);
                else if (nMonth == 10 || nMonth == 11 || nMonth ==12)
                    gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 9, 1);
                if (strOption.equalsIgnoreCase("W"))
                {
                    int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
                    gc.add(GregorianCalendar.DATE, -dayOfWeek + weekDate);
                }
                startDate = WFUtility.convertDateToString(gc);
            }
            else if (request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
            {
                endDate = WFUtility.convertDateToString(gc);
                gc.add(GregorianCalendar.YEAR, -1);
                // nMonth is read before any week shift, so the quarter snap below uses the month
                // from exactly one year back.
                nMonth =  gc.get(GregorianCalendar.MONTH)+1;
                if (strOption.equalsIgnoreCase("W"))
                {
                    int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
                    gc.add(GregorianCalendar.DATE, -dayOfWeek + weekDate);
                }
                if (strOption.equalsIgnoreCase("Q"))
                {
                    if (nMonth == 1 || nMonth == 2 || nMonth ==3)
                        gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 0, 1);
                    else if (nMonth == 4 || nMonth == 5 || nMonth ==6)
                        gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 3, 1);
                    else if (nMonth == 7 || nMonth == 8 || nMonth ==9)
                        gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 6, 1);
                    else if (nMonth == 10 || nMonth == 11 || nMonth ==12)
                        gc = new GregorianCalendar(gc.get(GregorianCalendar.YEAR), 9, 1);

                }
                // Monthly and quarterly reports start on the first day of the month, which for the
                // quarterly case the snap above has already done.
                if (strOption.equalsIgnoreCase("M") || strOption.equalsIgnoreCase("Q"))
                    gc.set(GregorianCalendar.DATE, 1);
                startDate = WFUtility.convertDateToString(gc);
            }
        }


     
            out.write("\r\n\t\t");
            out.write("\r\n");
            out.write("\r\n\r\n");
            out.write("\r\n\t\t");
            

    	// Count sets how many series rows reportData and header hold; it must be at least the
    	// number of count flags set to Y.
    	int nWidth = Integer.parseInt(request.getParameter("Count"));

        // nSize is the number of periods between the two dates for the report type and sizes every
        // per-period array, so the period loop below must not produce more than nSize periods.
        int nSize = WFUtility.getDateDiff( WFUtility.getDateObject(startDate),WFUtility.getDateObject(endDate), request.getParameter("ReportType"));

        // Row 0 holds each period's start date and row 1 its end date, indexed by period.
        String [] [] data = new String [2] [ nSize];

        double [] [] reportData = new double[nWidth] [nSize];
        
        String[] header = new String[nWidth];
            
        out.write("\r\n\t\t");
        out.write("\r\n\r\n");

        String strProcessDefID = request.getParameter("ProcessDefId");
        
        String strActivityID = request.getParameter("ActivityId");
        
        String strProcessName = request.getParameter("ProcessName");

        String strActivityName = request.getParameter("ActivityName");
        
        String strIntroducedFlag = request.getParameter("Introduced");

        String strCompletedFlag = request.getParameter("Completed");
        
        String strAbortedFlag   = request.getParameter("Aborted");
        
        String strProcessedFlag = request.getParameter("Processed");
        
        String strExpiredFlag   = request.getParameter("Expired");

        String strEnteredinActivityFlag   = request.getParameter("Entered");

        String startTime = request.getParameter("StartTime");

        String endTime = request.getParameter("EndTime");

        // A missing, empty or literal "null" process id is sent as null and the report is labelled
        // for all processes; the same applies to the activity below.
        if (strProcessDefID == null ||  strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase(""))
        {
            strProcessDefID = null;
            strProcessName = "All Processes";
        }
        if (strActivityID == null || strActivityID.equalsIgnoreCase("null") || strActivityID.equalsIgnoreCase(""))
        {
            strActivityID = null;
            strActivityName = "All Worksteps";
        }
        
        int nProcessHistoryMainCode = 0;
        WFXmlResponse processHistoryXmlResponse=null;
        // The query window joins each date with its time parameter, such as "2002-06-23" plus " "
        // plus StartTime.
        processHistoryXmlResponse =new WFXmlResponse(WFReport.WFGetProcessLog (wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),
                                                                    wfsession.getEngineName(),wfsession.getSessionId(),
                                                                    strProcessDefID,
                                                                    strActivityID,
                                                                    startDate + " " +startTime,
                                                                    endDate + " " + endTime,
                                                                    strOption,
                                                                    strIntroducedFlag,
                                                                    strCompletedFlag,
                                                                    strAbortedFlag,
                                                                    strProcessedFlag,
                                                                    strExpiredFlag,
                                                                    strEnteredinActivityFlag));      
        // Any positive main code other than 18 becomes a WFException, which the catch below turns
        // into an alert; 0, 18 and negative codes let the report go on.
        nProcessHistoryMainCode =  Integer.parseInt(processHistoryXmlResponse.getVal("MainCode"));
        if (nProcessHistoryMainCode >0 && nProcessHistoryMainCode != 18)
        throw new WFException(processHistoryXmlResponse.getVal("MainCode"),processHistoryXmlResponse.getVal("SubErrorCode"), processHistoryXmlResponse.getVal("TypeOfError"),
                        processHistoryXmlResponse.getVal("Subject"),processHistoryXmlResponse.getVal("Description"), "Process History Report");
        // Sample responses; the report below is built from the server response
        String strXml = "";
        if (strOption.equalsIgnoreCase("D"))
        {
            strXml = "<WFGetProcessLog_Output ><Option> WFGetProcessLog</Option>"; 
            strXml = strXml + "<Exception><MainCode>0</MainCode></Exception><ResultList>";
            strXml = strXml + "<Result><MinDate>2002-06-23 12:12:12</MinDate><MaxDate>2002-06-23 12:12:12</MaxDate><Unit>125</Unit><NumberIntroduced>23</NumberIntroduced><NumberCompleted>12</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-06-24 12:12:12</MinDate><MaxDate>2002-06-24 12:12:12</MaxDate><Unit>126</Unit><NumberIntroduced>28</NumberIntroduced><NumberCompleted>14</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-06-25 12:12:12</MinDate><MaxDate>2002-06-25 12:12:12</MaxDate><Unit>127</Unit><NumberIntroduced>32</NumberIntroduced><NumberCompleted>15</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-06-26 12:12:12</MinDate><MaxDate>2002-06-26 12:12:12</MaxDate><Unit>128</Unit><NumberIntroduced>232</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-06-27 12:12:12</MinDate><MaxDate>2002-06-27 12:12:12</MaxDate><Unit>129</Unit><NumberIntroduced>233</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-06-28 12:12:12</MinDate><MaxDate>2002-06-28 12:12:12</MaxDate><Unit>130</Unit><NumberIntroduced>223</NumberIntroduced><NumberCompleted>122</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-06-29 12:12:12</MinDate><MaxDate>2002-06-29 12:12:12</MaxDate><Unit>131</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>132</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-06-30 12:12:12</MinDate><MaxDate>2002-06-30 12:12:12</MaxDate><Unit>132</Unit><NumberIntroduced>253</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-07-01 12:12:12</MinDate><MaxDate>2002-07-01 12:12:12</MaxDate><Unit>133</Unit><NumberIntroduced>203</NumberIntroduced><NumberCompleted>122</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-07-02 12:12:12</MinDate><MaxDate>2002-07-02 12:12:12</MaxDate><Unit>134</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "</ResultList></WFGetProcessLog_Output>";
        }

        else if (strOption.equalsIgnoreCase("W"))
        {
            strXml = "<WFGetProcessLog_Output ><Option> WFGetProcessLog</Option>";
            strXml = strXml + "<Exception><MainCode>0</MainCode></Exception><ResultList>";
            strXml = strXml + "<Result><MinDate>2002-06-02 12:12:12</MinDate><MaxDate>2002-06-08 12:12:12</MaxDate><Unit>125</Unit><NumberIntroduced>23</NumberIntroduced><NumberCompleted>12</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-06-09 12:12:12</MinDate><MaxDate>2002-06-15 12:12:12</MaxDate><Unit>126</Unit><NumberIntroduced>28</NumberIntroduced><NumberCompleted>14</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-06-16 12:12:12</MinDate><MaxDate>2002-06-22 12:12:12</MaxDate><Unit>127</Unit><NumberIntroduced>32</NumberIntroduced><NumberCompleted>15</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-06-23 12:12:12</MinDate><MaxDate>2002-06-29 12:12:12</MaxDate><Unit>128</Unit><NumberIntroduced>232</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-06-30 12:12:12</MinDate><MaxDate>2002-06-02 12:12:12</MaxDate><Unit>129</Unit><NumberIntroduced>233</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "</ResultList></WFGetProcessLog_Output>";
        }
        else if (strOption.equalsIgnoreCase("M"))
        {
            strXml = "<WFGetProcessLog_Output ><Option> WFGetProcessLog</Option>";
            strXml = strXml + "<Exception><MainCode>0</MainCode></Exception><ResultList>";
            strXml = strXml + "<Result><MinDate>2001-06-01 12:12:12</MinDate><MaxDate>2001-06-30 12:12:12</MaxDate><Unit>125</Unit><NumberIntroduced>23</NumberIntroduced><NumberCompleted>12</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2001-07-01 12:12:12</MinDate><MaxDate>2001-07-31 12:12:12</MaxDate><Unit>126</Unit><NumberIntroduced>28</NumberIntroduced><NumberCompleted>14</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2001-08-01 12:12:12</MinDate><MaxDate>2001-08-31 12:12:12</MaxDate><Unit>127</Unit><NumberIntroduced>32</NumberIntroduced><NumberCompleted>15</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2001-09-01 12:12:12</MinDate><MaxDate>2001-09-30 12:12:12</MaxDate><Unit>128</Unit><NumberIntroduced>232</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2001-10-01 12:12:12</MinDate><MaxDate>2001-10-31 12:12:12</MaxDate><Unit>129</Unit><NumberIntroduced>233</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2001-11-01 12:12:12</MinDate><MaxDate>2001-11-30 12:12:12</MaxDate><Unit>130</Unit><NumberIntroduced>223</NumberIntroduced><NumberCompleted>122</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2001-12-01 12:12:12</MinDate><MaxDate>2001-12-31 12:12:12</MaxDate><Unit>131</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>132</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-01-01 12:12:12</MinDate><MaxDate>2002-01-31 12:12:12</MaxDate><Unit>132</Unit><NumberIntroduced>253</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-02-01 12:12:12</MinDate><MaxDate>2002-02-28 12:12:12</MaxDate><Unit>133</Unit><NumberIntroduced>203</NumberIntroduced><NumberCompleted>122</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-03-01 12:12:12</MinDate><MaxDate>2002-03-31 12:12:12</MaxDate><Unit>134</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-04-01 12:12:12</MinDate><MaxDate>2002-04-30 12:12:12</MaxDate><Unit>134</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-05-01 12:12:12</MinDate><MaxDate>2002-05-31 12:12:12</MaxDate><Unit>134</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-06-01 12:12:12</MinDate><MaxDate>2002-06-30 12:12:12</MaxDate><Unit>134</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-07-01 12:12:12</MinDate><MaxDate>2002-07-02 12:12:12</MaxDate><Unit>134</Unit><NumberIntroduced>273</NumberIntroduced><NumberCompleted>142</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "</ResultList></WFGetProcessLog_Output>";
        }
        else if (strOption.equalsIgnoreCase("Q"))
        {
            strXml = "<WFGetProcessLog_Output ><Option> WFGetProcessLog</Option>";
            strXml = strXml + "<Exception><MainCode>0</MainCode></Exception><ResultList>";
            strXml = strXml + "<Result><MinDate>2001-01-01 12:12:12</MinDate><MaxDate>2001-03-31 12:12:12</MaxDate><Unit>125</Unit><NumberIntroduced>23</NumberIntroduced><NumberCompleted>12</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2001-04-01 12:12:12</MinDate><MaxDate>2001-06-30 12:12:12</MaxDate><Unit>126</Unit><NumberIntroduced>28</NumberIntroduced><NumberCompleted>14</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2001-07-01 12:12:12</MinDate><MaxDate>2001-09-30 12:12:12</MaxDate><Unit>127</Unit><NumberIntroduced>32</NumberIntroduced><NumberCompleted>15</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2001-10-01 12:12:12</MinDate><MaxDate>2001-12-31 12:12:12</MaxDate><Unit>128</Unit><NumberIntroduced>232</NumberIntroduced><NumberCompleted>112</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-01-01 12:12:12</MinDate><MaxDate>2002-03-31 12:12:12</MaxDate><Unit>125</Unit><NumberIntroduced>23</NumberIntroduced><NumberCompleted>12</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2002-04-01 12:12:12</MinDate><MaxDate>2002-06-30 12:12:12</MaxDate><Unit>126</Unit><NumberIntroduced>28</NumberIntroduced><NumberCompleted>14</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "<Result><MinDate>2001-07-01 12:12:12</MinDate><MaxDate>2001-07-02 12:12:12</MaxDate><Unit>127</Unit><NumberIntroduced>32</NumberIntroduced><NumberCompleted>15</NumberCompleted><NumberTerminated>1</NumberTerminated><NumberAborted>5</NumberAborted><NumberProcessed>9</NumberProcessed><NumberExpired>5</NumberExpired><NumberEnteredinActivity>8</NumberEnteredinActivity></Result>";
            strXml = strXml + "</ResultList></WFGetProcessLog_Output>";
        }
        // Each Result element under ResultList carries one period's counts, with MinDate and
        // MaxDate as the period bounds.
        WFXmlList logList=processHistoryXmlResponse.createList("ResultList","Result");
            
          
           

          
            out.write("\r\n");
            out.write("\r\n\t\t");
 
        out.write("\r\n");
        out.write("\t\r\n");

        // count is the next free period index, nextMinDate the start of the next period and
        // maxDate the end of the last one built; the loop stops once maxDate reaches endDate.
        int count = 0;
        String maxDate = startDate;
        String nextMinDate = startDate;
        String strReportType = request.getParameter("ReportType");

        // A report type of "*" is bucketed like a daily report.
        if (strReportType.equalsIgnoreCase("*"))
            strReportType = "D";

        // Maps the start date of each period to its column index
        String dateXml = "<DateList>";
        // When start and end are the same day, a single period is made in the else branch below
        // instead.
        if (!(WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate)) ) )
        {
            // Daily trace for 1 to 3 June: the slots become the 1st, 2nd and 3rd, and the loop
            // ends once maxDate equals the 3rd, so the end date gets its own slot.
            while (WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate)))
            {
                // For "*" the whole range is one period keyed by the start date, and the loop ends
                // at once.
                if(request.getParameter("ReportType").equalsIgnoreCase("*"))
                {
               
                    // Each entry maps a period's start date, used as the tag name, to its period
                    // index, so "<2002-06-23>0</2002-06-23>" points that date at column 0.
                    dateXml = dateXml + "<" + startDate + ">" + count + "</" +startDate +">\n";
                    break;
                }
                if (strReportType.equalsIgnoreCase("D"))
                {
                    maxDate = nextMinDate;
                    dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" +nextMinDate +">\n";
                    data[0][count] = nextMinDate;
                    data[1][count] = nextMinDate;
                    nextMinDate = WFUtility.addDayToCalendar(nextMinDate);
                    count ++;
                    
                }
                else if(strReportType.equalsIgnoreCase("W"))
                {
                    // A week ends at the week end chosen by addWeekToCalendar, clipped to endDate,
                    // and the next week starts the day after: a non-Oracle week from Sunday 2 June
                    // ends Saturday 8 June and the next one starts on the 9th.
                    maxDate = addWeekToCalendar(nextMinDate,wfsession.getCabType());
                    if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
                        maxDate = endDate;
                    dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" +nextMinDate +">\n";
                    data[0][count] = nextMinDate;
                    data[1][count] = maxDate;
                    nextMinDate = WFUtility.addDayToCalendar(maxDate);
                    count ++;
                }
                else if(strReportType.equalsIgnoreCase("M"))
                {
                    // Monthly periods end at the date addMonthToCalendar returns, clipped to
                    // endDate, with the next period starting the day after.
                    maxDate = WFUtility.addMonthToCalendar(nextMinDate);
                    dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" +nextMinDate +">\n";
                    if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
                        maxDate = endDate;
                    data[0][count] = nextMinDate;
                    data[1][count] = maxDate;
                    nextMinDate = WFUtility.addDayToCalendar(maxDate);
                    count ++;

                }
                else if(strReportType.equalsIgnoreCase("Q"))
                {
                    // Quarterly periods end at the date addQuarterToCalendar returns, clipped to
                    // endDate, with the next period starting the day after.
                    maxDate = WFUtility.addQuarterToCalendar(nextMinDate);
                    if (WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
                        maxDate = endDate;
                    data[0][count] = nextMinDate;
                    data[1][count] = maxDate;
                    dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" +nextMinDate +">\n";
                    nextMinDate = WFUtility.addDayToCalendar(maxDate);
                    count ++;

                }
            }
        }
        else
        {
            // A one-day range gets a single period at index 0 that starts and ends on startDate.
            dateXml = dateXml + "<" + nextMinDate + ">" + 0 + "</" +nextMinDate +">\n";
            data[0][0] = startDate;
            data[1][0] = startDate;
        }

        out.write("\r\n");
        out.write("\r\n\t\t");
      
        String strMinDate = "";
        String strMaxDate = "";
        int nDatePos = 0;
        // The date-to-index map is parsed once so each log row can find its column by looking up
        // its start date.
        WFXmlResponse dateListXml = new WFXmlResponse(dateXml);
        String strTemp = "";
        int i = -1;

        // The flags are checked in a fixed order (Introduced, Completed, Aborted, Processed,
        // Expired, Entered), the same order used when filling reportData and writing columns, so
        // row i means the i-th flag set to Y.
        if (strIntroducedFlag.equalsIgnoreCase("Y"))
        {
            i++;
            header[i] = genRSB.getString("INTRODUCED");
        }

        if (strCompletedFlag.equalsIgnoreCase("Y"))
        {
            i++;
            header[i] = genRSB.getString("COMPLETED");
        }
        if (strAbortedFlag.equalsIgnoreCase("Y"))
        {
            i++;
            header[i] = genRSB.getString("ABORTED");
        }
        if (strProcessedFlag.equalsIgnoreCase("Y"))
        {
            i++;
            header[i] = genRSB.getString("PROCESSED");
        }
        if (strExpiredFlag.equalsIgnoreCase("Y"))
        {
            i++;
            header[i] = genRSB.getString("EXPIRED");
        }
        if (strEnteredinActivityFlag.equalsIgnoreCase("Y"))
        {
            i++;
            header[i] = genRSB.getString("ENTER_IN_WORKSTEP");
        }




        StringBuffer sb = null;
        String space = "\t";
        // The title line is indented by three tabs; every later line of sb is tab-separated for
        // spreadsheet import.
        sb = new StringBuffer(new StringBuffer().append(space).append(space).append( space).append(genRSB.getString("TITLE_PROCESS_HISTORY_REPORT")).append("\r\n").toString());

        // DateTime is the report's status time from the request, formatted through reverseDate
        // with the locale bundle.
        sb.append(new StringBuffer().append(genRSB.getString("STATUS_AS_ON")).append(" ").append(WFUtility.reverseDate(request.getParameter("DateTime"),genRSB)).append("\r\n\r\n").toString());
        sb.append(new StringBuffer().append(genRSB.getString("PROCESS_COLON")).append(" ").append(strProcessName).append("\r\n\r\n").toString());
        sb.append(new StringBuffer().append(genRSB.getString("WORKSTEP_COLON")).append(" ").append(strActivityName).append("\r\n\r\n").toString());
        // Rewinds the log list before walking its Result elements one by one.
        logList.reInitialize(true);

        while(logList.hasMoreElements(true))
        {
            strMinDate =  logList.getVal("MinDate");
            // Only the first ten characters, the date part, are kept so the value matches the
            // date-only keys of the period map.
            strMinDate = strMinDate.substring(0, 10);
            strMaxDate = logList.getVal("MaxDate");

                i = -1;
                // A row whose start date is not a period key is skipped, so its counts never reach
                // the table.
                if  (!(dateListXml.getVal(strMinDate)).equals(""))
                {

                    // nDatePos picks the period column; i restarts at -1 for each row so the flag
                    // order maps each count to its series row.
                    nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));
                    if (strIntroducedFlag.equalsIgnoreCase("Y"))
                    {
                        i++;
                        strTemp = logList.getVal("NumberIntroduced");
                        // An empty count leaves the cell at its default 0.0.
                        if (!strTemp.equals(""))
                            reportData[i][nDatePos] = Double.parseDouble(strTemp);
                    }
                    if (strCompletedFlag.equalsIgnoreCase("Y"))
                    {
                        i++;
                        strTemp = logList.getVal("NumberCompleted");
                        if (!strTemp.equals(""))
                            reportData[i][nDatePos] = Double.parseDouble(strTemp);
                    }
                    if (strAbortedFlag.equalsIgnoreCase("Y"))
                    {
                        i++;
                        strTemp = logList.getVal("NumberAborted");
                        if (!strTemp.equals(""))
                            reportData[i][nDatePos] = Double.parseDouble(strTemp);
                    }
                    if (strProcessedFlag.equalsIgnoreCase("Y"))
                    {
                        i++;
                        strTemp = logList.getVal("NumberProcessed");
                        if (!strTemp.equals(""))
                            reportData[i][nDatePos] = Double.parseDouble(strTemp);
                    }
                    if (strExpiredFlag.equalsIgnoreCase("Y"))
                    {
                        i++;
                        strTemp = logList.getVal("NumberExpired");
                        if (!strTemp.equals(""))
                            reportData[i][nDatePos] = Double.parseDouble(strTemp);
                    }
                    if (strEnteredinActivityFlag.equalsIgnoreCase("Y"))
                    {
                        i++;
                        strTemp = logList.getVal("NumberEnteredinActivity");
                        if (!strTemp.equals(""))
                            reportData[i][nDatePos] = Double.parseDouble(strTemp);
                    }
                }
                logList.skip(true);
        }


        // The report type becomes its localized name; "*" matches no branch and is printed as "*".
        String tempStr = request.getParameter("ReportType");

        if (tempStr.equalsIgnoreCase("D"))
            tempStr = genRSB.getString("DAY");
        else if(tempStr.equalsIgnoreCase("W"))
            tempStr = genRSB.getString("WEEK") ;
        else if(tempStr.equalsIgnoreCase("M"))
            tempStr = genRSB.getString("MONTH");
        else if(tempStr.equalsIgnoreCase("Q"))
            tempStr = genRSB.getString("QUARTER");

        sb.append(new StringBuffer().append(genRSB.getString("REPORT_TYPE_COLON")).append(" ").append(tempStr).append("\r\n\r\n").toString());
        sb.append(new StringBuffer().append(genRSB.getString("REPORT_DURATION_FROM_COLON")).append(" ").append(WFUtility.reverseDate(startDate,genRSB)).append(space).append(genRSB.getString("TO_COLON")).append(" ").append(WFUtility.reverseDate(endDate,genRSB)).append("\r\n\r\n").toString());
        // Header row: the period type label, then one column title per selected count in the
        // shared flag order.
        sb.append(new StringBuffer().append(tempStr).append(space).toString());
        if (strIntroducedFlag.equalsIgnoreCase("Y"))
        {
            sb.append(new StringBuffer().append(genRSB.getString("INTRODUCED")).append(" ").append(space).toString());
        }
        if (strCompletedFlag.equalsIgnoreCase("Y"))
        {
            sb.append(new StringBuffer().append(genRSB.getString("COMPLETED")).append(" ").append(space).toString());
        }
        if (strAbortedFlag.equalsIgnoreCase("Y"))
        {
            sb.append(new StringBuffer().append(genRSB.getString("ABORTED")).append( " ").append(space).toString());
        }
        if (strProcessedFlag.equalsIgnoreCase("Y"))
        {
            sb.append(new StringBuffer().append(genRSB.getString("PROCESSED")).append(" ").append(space).toString());
        }
        if (strExpiredFlag.equalsIgnoreCase("Y"))
        {
            sb.append(new StringBuffer().append(genRSB.getString("EXPIRED")).append(" ").append(space).toString());
        }
        if (strEnteredinActivityFlag.equalsIgnoreCase("Y"))
        {
            sb.append(new StringBuffer().append(genRSB.getString("ENTER_IN_WORKSTEP")).append(" ").append(space).toString());
        }
        sb.append("\r\n\r\n");
 

           int number= 0 ;

            String strDateRange = "";

            // One output line per period slot, with the date range first and then the selected
            // counts in flag order.
            for (number = 0; number<(data[0].length) ; number++)
            {
                int j1 = -1;
                // Only a daily report prints a single date; every other type, "*" included after
                // the earlier mapping, prints a from-to range from rows 0 and 1 of data.
                if (strReportType.equals("D"))
                {
                    strDateRange = WFUtility.reverseDate(data[0][number],genRSB);
                }
                else
                {
                    strDateRange = new StringBuffer().append(genRSB.getString("FROM")).append( " ").append(WFUtility.reverseDate(data[0][number],genRSB)).append(" ").append(genRSB.getString("TO")).append(" ").append(WFUtility.reverseDate(data[1][number],genRSB)).toString();
                }
                sb.append(new StringBuffer().append(strDateRange).append(space).toString());

                if (strIntroducedFlag.equalsIgnoreCase("Y"))
                {
                    j1++;
                    // Counts are cast to int, dropping any fraction, so 12.0 prints as 12.
                    sb.append(new StringBuffer().append((int)reportData[ j1 ][ number ]).append(space).toString());
                }

                if (strCompletedFlag.equalsIgnoreCase("Y"))
                {
                    j1++;
                    sb.append(new StringBuffer().append((int)reportData[j1][number]).append(space).toString());

                }


                if (strAbortedFlag.equalsIgnoreCase("Y"))
                {
                    j1++;
                    sb.append(new StringBuffer().append((int)reportData[j1][number]).append(space).toString());
                }

                if (strProcessedFlag.equalsIgnoreCase("Y"))
                {
                    j1++;
                    sb.append(new StringBuffer().append((int)reportData[ j1 ][ number ]).append(space).toString());
                }

                if (strExpiredFlag.equalsIgnoreCase("Y"))
                {
                    j1++;
                    sb.append(new StringBuffer().append((int)reportData[j1][number]).append(space).toString());
                }
                if (strEnteredinActivityFlag.equalsIgnoreCase("Y"))
                {
                    j1++;
                    sb.append(new StringBuffer().append((int)reportData[j1][number]).append(space).toString());
                }
            	
                sb.append("\r\n");
            }

       // Clears the page output buffered so far, such as the encoding script, so only the report
       // text goes into the download.
       out.clearBuffer();

       // The attachment disposition makes the browser save the text under the file name from the
       // bundle instead of showing it.
       response.addHeader("Content-Disposition", new StringBuffer().append("attachment; filename=").append(genRSB.getString("PROCESS_HISTORY_REPORT_XLS")).toString());
      // The JVM's default language, not the user's locale, decides whether the download is
      // labelled BIG5.
      if(System.getProperty("user.language").equals("zh"))
      {
        String setContentType="";
        // Internet Explorer gets "Application/unknown" and other browsers
        // "Application/octet-stream", both of which lead to a download.
        if(request.getHeader("User-Agent").indexOf("MSIE ") != -1) 
           setContentType = "Application/unknown; charset=BIG5"; 
   
        else setContentType = "Application/octet-stream; charset=BIG5"; 
        response.setContentType(setContentType);
      }      
      else
      {
           if(request.getHeader("User-Agent").indexOf("MSIE") != -1) 
           {
              response.setContentType("Application/unknown");
           } 
           else 
           {
              response.setContentType("Application/octet-stream");
           } 
      }
      // The report text goes straight to the response writer, and closing it ends the response.
      PrintWriter oStream = response.getWriter();
      oStream.print(sb.toString());
      oStream.flush();
      oStream.close();

           
        } 
        catch (Exception e)
        {

            // A WFException supplies its own strMessage field; other exceptions use getMessage,
            // which can be null.
            if (e instanceof WFException)
                strError = ((WFException)e).strMessage;
            else
                strError = e.getMessage();
            out.write("\r\n<html dir=");
            out.print(genRSB.getString("HTML_DIR"));
            out.write(">\r\n<body>\r\n<script language=javascript src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script>\r\n\talert(decode_utf8('");
            // The message is encoded on the server and decoded by decode_utf8 from wfgeneral.js
            // before the browser shows it as an alert.
            out.print(WFUtility.encode(strError));
            out.write("'));\r\n</script>\r\n</body>\r\n</html>\r\n");
            
        }

    } catch (Throwable t) {
      // Anything that escapes the inner catch lands here: unsent buffered output is dropped and
      // the page context forwards the error to the error page.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context goes back to the factory on every path, success or failure.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}

/*
 * Serves a page that asks the workflow server for a batch of queues through
 * WFQueue.WMGetQueueList, plots each queue's work item count as a bar, line or pie chart with
 * jCharts, saves it as a JPEG under the web application's directory and returns HTML showing that
 * image. _jspService first loads the session-scoped WFSession and its resource bundles, then
 * normalises the request parameters and makes the call. It fills one row of counts and a label
 * array and hands them to the draw method that ChartType selects. The draw methods fill in default
 * jCharts properties and use the sizing helpers; the page ends with a hidden form that echoes the
 * paging parameters for the next post.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFQueue;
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
 *
 * Page Name : Queue_Center
 */

public class queue_0005fcenter_0005fgraph extends HttpJspBase {


/**************************Section for PieChartApplet*********************************************************************************/

    public void drawPieChart(  String strImagePath, String strTitle, String[] strLabels, double[]data, PieChart2DProperties pieChart2DProperties, ChartProperties chartProperties, LegendProperties legendProperties, int nWidth, int nHeight ){

        // Each null properties argument is replaced by a default, so a caller may pass null for
        // any of the three; the page passes null for all of them.
        if (pieChart2DProperties == null){

            pieChart2DProperties = new PieChart2DProperties();
        }

        if (chartProperties == null){

            chartProperties = new ChartProperties();
        }

        if (legendProperties == null){

            // The default legend is laid out in two columns; a legend passed in by the caller is
            // used as it is.
            legendProperties = new LegendProperties();

            ((LegendAreaProperties)legendProperties).setNumColumns(2);

            ((LegendAreaProperties)legendProperties).setPlacement(1);
        }

        try{

            // One random paint per label, so slice colours are chosen afresh on every call and can
            // differ between requests.
            Paint[] paints = TestDataGenerator.getRandomPaints(strLabels.length);

            PieChartDataSet pieChartDataSet = new PieChartDataSet( strTitle, data, strLabels, paints, pieChart2DProperties );

            // The nHeight argument is always overwritten here, so the height comes only from the
            // slice count and the 270 passed by the page is not used.
            nHeight = getPieChartHeight(strLabels.length);

            PieChart2D pieChart2D = new PieChart2D( pieChartDataSet, legendProperties, chartProperties, nWidth, nHeight);

            // Writes to the absolute file path the page built under the application directory; an
            // existing file at that path is truncated.
            FileOutputStream fos = new FileOutputStream(strImagePath);

            // A quality of 1f asks the jCharts encoder for its highest JPEG quality.
            JPEGEncoder13.encode(pieChart2D, 1f, fos);

            fos.close();

        }catch (Exception e){}  catch(Throwable t){}
    }


    /*
    *  Function to calculate the Pie Chart height dynamically depending upon the number of slices
    */


    public int getPieChartHeight( int nLength )
    {
        int nHeight = 0;

        // Up to 20 slices the height stays at 300 pixels; above that it grows by 23 pixels per
        // pair of slices using integer division, so 30 or 31 slices both give 15 * 23 = 345.
        if( nLength > 20 )
        {
            nHeight = (nLength/2) * 23;
        }
        else
        {
            nHeight = 300;
        }

        return nHeight;
    }
    /**************************Section for LineChartApplet*********************************************************************************/

    public void drawLineChart( String strImagePath, String strTitle, String xAxisTitle,
            String yAxisTitle, String[] xAxisLabels, double[][]data,
            LineChartProperties lineChartProperties, ChartProperties chartProperties,
            AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag, ResourceBundle genRSB ){

        float fWidthPercentage  = 0.2F;

        AxisChart axisChart = null;

        if (lineChartProperties == null){

            // Three identical strokes and circle point shapes are supplied, one for each of up to
            // three series; the page passes a single row of counts.
            Stroke[] strokes = { LineChartProperties.DEFAULT_LINE_STROKE,
            LineChartProperties.DEFAULT_LINE_STROKE,
            LineChartProperties.DEFAULT_LINE_STROKE};

            Shape[] shapes = { PointChartProperties.SHAPE_CIRCLE, PointChartProperties.SHAPE_CIRCLE, PointChartProperties.SHAPE_CIRCLE };

            lineChartProperties = new LineChartProperties(strokes, shapes);

            if(data[0].length < 5)
                fWidthPercentage = fWidthPercentage / (float)(2 - (data[0].length/2));
        }

        if (chartProperties == null){

            chartProperties = new ChartProperties();
        }

        if (axisProperties == null){

            axisProperties = new AxisProperties();
            // Both axis font family names come from bundle keys, so the fonts follow the user's
            // locale bundle; the scale font set here is also the font computeImageWidth measures
            // labels with.
            axisProperties.setScaleFont(new Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"), Font.PLAIN, 10 ));
            axisProperties.setAxisTitleFont(new Font(genRSB.getString("FONT_ARIAL_NARROW"), Font.PLAIN, 14 ));
        }

        if (legendProperties == null){

            legendProperties = new LegendProperties();
        }

        try{

            DataSeries dataSeries = new DataSeries(xAxisLabels, xAxisTitle, yAxisTitle, strTitle );

            // A single legend entry taken from the WORKITEMS key, matching the one row of counts
            // the page supplies.
            String[] legendLabels = { genRSB.getString("WORKITEMS") };
            // A width of -1 means size automatically: five or fewer points get a fixed 500 pixels,
            // and more points use computeImageWidth with the x labels and the first data row. The
            // page passes 1900 for line charts, so its line chart keeps that fixed width.
            if( nWidth == -1 )
            {
                if( data[0].length <= 5 )
                    nWidth = 500;
                else
                    nWidth = computeImageWidth(xAxisLabels,data[0],axisProperties,strChartFlag);

            }
            Paint[] paints = new Paint[data.length];

            paints = TestDataGenerator.getRandomPaints( data.length );

            dataSeries.addIAxisChartDataSet(
                new AxisChartDataSet( data, legendLabels, paints, ChartType.LINE, lineChartProperties )
            );

            // The 90 pixel padding is applied whether or not the caller supplied axisProperties,
            // replacing any padding the caller set.
            axisProperties.setPaddingBetweenXAxisLabels(90f); // if u want multiple labels to appear on X-axis then decrease the value

            // The height is used as given; the page passes 270.
            axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);

            FileOutputStream fos = new FileOutputStream(strImagePath );

            JPEGEncoder13.encode(axisChart, 1f, fos);

            fos.close();

        } catch (Exception e){ e.printStackTrace(); } catch(Throwable t){}
    }

    /**************************Section for BarChartApplet*********************************************************************************/

    public void drawBarChart( String strImagePath, String strTitle, String xAxisTitle,
        String yAxisTitle, String[] xAxisLabels, double[][]data,
        BarChartProperties barChartProperties, ChartProperties chartProperties,
        AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight ,String strChartFlag){

        // Left null, so the bar data set carries no legend labels.
        String[] legendLabels = null;

        float fWidthPercentage  = 0.2F;

        AxisChart axisChart = null;

        // Default bar properties narrow the bars when there are fewer than four, using integer
        // division on the count: 0 or 1 bars give 0.2 / 2 = 0.1, and 2 or 3 bars give 0.2 / (2 -
        // 1) = 0.2.
        if (barChartProperties == null){

            barChartProperties = new BarChartProperties();

            if (data[0].length < 4){

                fWidthPercentage = fWidthPercentage / (float)(2 - (data[0].length / 2));
            }

            barChartProperties.setWidthPercentage(fWidthPercentage);
        }

        if (chartProperties == null){

            chartProperties = new ChartProperties();
        }

        if (axisProperties == null){
            // Only the first row is scanned for the maximum, which covers the single row the page
            // supplies.
            double dLargestData = this.getLargestData(data[0]);

            // A ratio above 1 means the tallest value is smaller than the chart height in pixels,
            // and only then is a custom step computed; otherwise plain AxisProperties leave the
            // scale to jCharts.
            double dRatio = (double)nHeight / (double)dLargestData;

            if(dRatio > 1d)
            {
                try
                {

                    // The step aims at about five divisions and, once it reaches 10, is rounded
                    // down to tens and raised by ten. A largest value of 123 gives 24, then 20,
                    // then 30; a largest value of 40 gives 8, then 9. A largest value of 0 makes
                    // the ratio infinite and ends with a step of 1.
                    int nIncrement = (int)dLargestData / 5;

                    if( nIncrement >= 10 )
                    {
                        nIncrement = nIncrement /10 ;

                        nIncrement = nIncrement * 10;

                        nIncrement += 10;

                    }
                    else
                        ++nIncrement;

                    // Passes a minimum of 0.0 and the computed step to AxisProperties.
                    axisProperties = new AxisProperties( 0.0 ,nIncrement);

                    axisProperties.setYAxisRoundValuesToNearest(1);

                }catch(Exception e){}
            }
            else
            {
                axisProperties = new AxisProperties();
            }

        }

        if (legendProperties == null){
            legendProperties = null;
        }
        try{
            DataSeries dataSeries = new DataSeries(xAxisLabels, xAxisTitle, yAxisTitle, strTitle );

            // The page passes -1 here, so the bar chart width always comes from this rule: 5
            // queues give 500 pixels, while 12 queues get a width measured by computeImageWidth.
            if( nWidth == -1 )
            {
                if( data[0].length <= 5 )
                    nWidth = 500;
                else
                    nWidth = computeImageWidth(xAxisLabels,data[0],axisProperties,strChartFlag);
            }

            Paint[] paints = new Paint[1];

            paints = TestDataGenerator.getRandomPaints( 1 );
            // The random paint is replaced by a gradient whose two end colours are equal and which
            // spans the whole chart, so every bar is drawn in one fixed colour.
            paints[0] = new GradientPaint( 0.0f, 0.0f, new Color( 37, 156, 113 ), nWidth, nHeight, new Color( 37, 156, 113 ) );

            dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data, legendLabels, paints, ChartType.BAR, barChartProperties));

            axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);

            FileOutputStream fos = new FileOutputStream(strImagePath );

            JPEGEncoder13.encode(axisChart, 1f, fos);

            fos.close();

        } catch (Exception e){ e.printStackTrace(); } catch(Throwable t){}
    }

    /**************************Section for ClusteredBarChartApplet*********************************************************************************/

    public void drawClusteredBarChart( String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] xAxisLabels, String[] strLegendLabels, double[][]data,
        ClusteredBarChartProperties clusteredBarChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag ){

        // Clustered bars use a fixed width fraction of 0.3, with no adjustment for the number of
        // bars.
        float fWidthPercentage  = 0.3F;

        AxisChart axisChart = null;

        if (clusteredBarChartProperties == null){

            clusteredBarChartProperties = new ClusteredBarChartProperties();

            clusteredBarChartProperties.setWidthPercentage(fWidthPercentage);
        }

        if (chartProperties == null){

            chartProperties = new ChartProperties();
        }

        if (axisProperties == null){

            // Unlike the plain bar chart, the maximum is taken over every row, because each row is
            // a separate series in the cluster.
            double dLargestData = this.getLargestDataDouble(data);

            double dRatio = (double)nHeight / (double)dLargestData;

            if(dRatio > 1d)
            {
                try
                {
                    // The step is always rounded down to tens and then raised by ten, with no
                    // branch for small values: a largest value of 123 gives 24, 20, 30, and a
                    // largest value of 40 gives 8, 0, 10.
                    int nIncrement = (int)dLargestData / 5;

                    nIncrement = nIncrement /10 ;

                    nIncrement = nIncrement * 10;

                    nIncrement += 10;

                    axisProperties = new AxisProperties( 0.0 ,nIncrement);

                    axisProperties.setYAxisRoundValuesToNearest(1);

                }catch(Exception e){}
            }
            else
            {
                axisProperties = new AxisProperties();
            }

        }

        if (legendProperties == null){

            legendProperties = new LegendProperties();
        }
        try{
            DataSeries dataSeries = new DataSeries(xAxisLabels, xAxisTitle, yAxisTitle, strTitle );

            if( nWidth == -1 )
            {
                if( data[0].length <= 5 )
                    nWidth = 500;
                else
                    nWidth = computeImageWidth(xAxisLabels,data[0],axisProperties,strChartFlag);
            }

            // One paint slot per legend label; fixed colours are set for at most the first three
            // series, each as a gradient with equal end colours.
            Paint[] paints = new Paint[strLegendLabels.length];
            if( strLegendLabels.length >= 1 )
            {
                paints[0] = new GradientPaint( 0.0f, 0.0f, new Color( 202, 61, 187 ), nWidth, nHeight, new Color( 202, 61, 187 ) );
            }
            if( strLegendLabels.length >= 2 )
            {
                paints[1] = new GradientPaint( 0.0f, 0.0f, new Color( 184, 167, 235 ), nWidth, nHeight, new Color( 184, 167, 235 ) );
            }
            if( strLegendLabels.length >= 3 )
            {
                paints[2] = new GradientPaint( 0.0f, 0.0f, new Color( 63, 70, 158 ), nWidth, nHeight, new Color( 63, 70, 158 ) );
            }
            // The data rows, strLegendLabels and paints are expected to line up one to one, with
            // one row per series in each cluster.
            dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data, strLegendLabels, paints, ChartType.BAR_CLUSTERED, clusteredBarChartProperties));

            axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight );
            FileOutputStream fos = new FileOutputStream( strImagePath );
            JPEGEncoder13.encode(axisChart, 1f, fos);

            fos.close();

        } catch (Exception e){ e.printStackTrace(); } catch(Throwable t){}
    }

    //Function used to get a short name if the length of the name is more than nSize characters
    public String getShortName(String strName, int nSize)
{
    String strShortName = null;

    // Names longer than nSize are cut to nSize characters plus an ellipsis, so with nSize 10
    // "Accounts Payable" becomes "Accounts P..." (13 characters); names of nSize characters or
    // fewer come back unchanged, and a null name throws.
    if(strName.length() > nSize)
    {
      strShortName = new StringBuffer().append(strName.substring(0,nSize)).append("...").toString();
    }
      else
          strShortName = strName;

      return strShortName;

    } // end of getShortName()

    // function to get the longest label from the string array
      public String getLongestName(String[] strLabels)
{
    // Starts from the empty string and keeps the first label of greatest length, so ties keep the
    // earlier label and an empty array returns the empty string.
    String strLongestLabel  = "";

    for(int i=0;i<strLabels.length;i++)
    {
      if(strLabels[i].length() > strLongestLabel.length())
      {
        strLongestLabel = strLabels[i];
      }
    } // end of for loop

      return strLongestLabel;

    } // end of getLongestName

    //function to get the largest data from the data set
    public double getLargestData(double []data)
{
    // Starts at 0.0, so an empty array or one holding only negative values returns 0.0; the bar
    // chart divides by this result, which then gives an infinite ratio.
    double dLargestData = 0.0;

    for(int i=0;i<data.length;i++)
    {
      if (data[i] > dLargestData)
      {
        dLargestData = data[i];
      }
    }

      return dLargestData;

    } // end of getLargestData

    //function to get the largest data from the two-dimensional data set
    public double getLargestDataDouble(double [][]data)
{
    double dLargestData = 0.0;

    for(int i=0;i<data.length;i++)
    {
        // Every row is read up to the length of row 0, so each row must be at least that long.
        for(int j=0;j<data[0].length;j++)
        {
            if (data[i][j] > dLargestData)
            {
                dLargestData = data[i][j];
            }
        }
    }

      return dLargestData;

    } // end of getLargestDataDouble

    //function to get the smallest non-zero data from the data set
    public double getSmallestData(double []data)
{
    double dSmallestData = 0.0;

    // Seeded with the first element, so an empty array throws; a later element replaces the result
    // only when it is smaller and non-zero, so {4, 0, 2} gives 2.
    dSmallestData = data[0];

    for(int i=0;i<data.length;i++)
    {
      if (data[i] < dSmallestData && data[i] != 0.0 )
      {
        dSmallestData = data[i];
      }
    }

      return dSmallestData;

    } // end of getSmallestData

    // function to compute the width of the Line,Bar,ClusterdBar charts
      public int computeImageWidth(String[] strXAxisLabels , double []data, AxisProperties axisProperties, String strChartFlag)
{
    // A small throwaway image supplies a Graphics2D whose FontRenderContext is used to measure
    // text; the image size plays no part in the result.
    BufferedImage bufferedImage = new BufferedImage(100,100, BufferedImage.TYPE_INT_RGB );

    Graphics2D graphics2D = bufferedImage.createGraphics();

    FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();

    int nTotalLabelWidth = 0;

        // Every label is assumed to be as wide as the longest one, so the estimate reserves one
        // longest-label slot for each label.
        String strLongestName = getLongestName(strXAxisLabels);

        //Variable added to append/put spaces to take care of cluttering between xaxis labels in dashboard

        if(strChartFlag != null && strChartFlag.equals("D"))
        {
            // With the D flag, five spaces widen the measured label instead of upper-casing it;
            // the page passes an empty flag, so its labels are measured in upper case.
            strLongestName += "     ";
        }
        else
        {
            strLongestName = strLongestName.toUpperCase();
        }

        // Measures with the axis scale font, so axisProperties must be non-null and hold a scale
        // font when this is called.
        TextLayout labelTextLayout = new TextLayout(strLongestName, axisProperties.getScaleFont(), fontRenderContext);

        float labelWidth = labelTextLayout.getAdvance();

        // The width per label times the label count, plus one, then rounded: a 60.4 pixel label
        // over 8 queues gives round(484.2) = 484.
        nTotalLabelWidth = Math.round (labelWidth * (strXAxisLabels.length) + 1);

        double dLargestData = getLargestData(data);

        // The largest value is measured as Java prints a double, such as 123.0, and twice its
        // width is added; the compound assignment truncates the float sum back to int, so an
        // advance of 20 turns 484 into 524.
        labelTextLayout = new TextLayout(dLargestData+"", axisProperties.getScaleFont(), fontRenderContext);

        labelWidth = labelTextLayout.getAdvance();

        nTotalLabelWidth += labelWidth * 2;

        return nTotalLabelWidth;

    } // end of computeImageWidth

    public int computeImageHeight(){

        return 0;
    } // end of computeImageHeight

    // Escapes text for use inside an HTML attribute value
    private static String escapeHtml(String strValue)
{
    // Replaces the five characters that can end or break an HTML attribute or tag with entities. A
    // null input comes back null, and out.print then writes the text null, which the parameter
    // defaults on the next post treat as missing.
    if(strValue == null)
        return null;

    StringBuffer sb = new StringBuffer();

    for(int i=0;i<strValue.length();i++)
    {
        char c = strValue.charAt(i);
        switch(c)
        {
        case '&': sb.append("&amp;");
            break;
        case '<': sb.append("&lt;");
            break;
        case '>': sb.append("&gt;");
            break;
        case '"': sb.append("&quot;");
            break;
        case '\'': sb.append("&#39;");
            break;
        default: sb.append(c);
        }
    }

      return sb.toString();

    } // end of escapeHtml

/**************************End ofChart section*************************************************************************************/


    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

         JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;

        String value = null;

        try {
            // Runs the empty init hook once, guarded by the static flag, before the first request
            // is served.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // This first content type lets the page context create its writer; it is replaced
            // further down once the bundle's encoding is known.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The page context forwards any throwable to /general/errorpage.jsp, joins the HTTP
            // session and uses an 8192-character buffer that flushes automatically.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"/general/errorpage.jsp", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("\r\n");
            out.write("\r\n");
            out.write("\r\n");

			WFSession wfsession = null;
            boolean createdWfSession = false;

            //************ To create or get bean 'wfsession', of scope = "session", if it is already created *************//
			synchronized (session) {
				// Locking the session stops two concurrent requests in one session from each
				// creating and storing its own WFSession.
				wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
				if (wfsession == null){
					 createdWfSession = true;
					 try {
					   // The bean is created through this class's loader; a missing class is
					   // rethrown as InstantiationException and any other failure as
					   // ServletException, and both end in the outer handler.
					   wfsession = (com.garlevel.wfmonitor.session.WFSession)Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
					 }
					 catch (ClassNotFoundException exc) {
					   throw new InstantiationException(exc.getMessage());
					 }
					 catch (Exception exc) {
					   throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
					 }
					pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
				}
			}
			//************************* End of Section for creation of bean 'wfsession' of scope "session"

            out.write("\r\n");

    		request.getSession().setAttribute("UserName", "UserName");

            String strApplicationPath ="";
            // getRealPath gives the web application's directory on disk; a trailing separator is
            // added so file names can be appended to it directly.
            strApplicationPath = pageContext.getServletContext().getRealPath("/");

            if(!strApplicationPath.endsWith(File.separator))
                strApplicationPath = strApplicationPath + File.separator;

            ResourceBundle genRSB=wfsession.getRSB();
            ResourceBundle errRSB=wfsession.getErrRSB();

            String strLocale="";

            // Bundles are loaded once per WFSession: the first request takes the locale from the
            // Locale parameter, falls back to the Accept-Language header, and stores both bundles
            // on the session object for later requests.
            if (genRSB==null)
            {
               strLocale=request.getParameter("Locale");
               if(strLocale==null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
                   strLocale=request.getHeader("Accept-Language");
               if (strLocale == null) strLocale = "";

               Locale userLocale=null;
               // Only the first comma-separated entry is kept, and it is split at its first
               // hyphen: an Accept-Language of en-US,fr gives Locale("en", "US"), while a plain fr
               // gives Locale("fr", "").
               StringTokenizer st = new StringTokenizer(strLocale,",");

               if(st.hasMoreTokens())
                strLocale = st.nextToken();

              int i=strLocale.indexOf("-");

              if(i==-1)
                userLocale = new Locale(strLocale,"");
              else
                userLocale = new Locale(strLocale.substring(0,i), strLocale.substring(i+1));

               // Both bundles are resolved for the same locale, and the casts require each one to
               // be found as a properties file.
               PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
               wfsession.setRSB(genRSB1);

                PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
                wfsession.setErrRSB(errRSB1);

               genRSB=wfsession.getRSB();
                errRSB=wfsession.getErrRSB();

                // The WFUtility encoding is set only on the request that first loads the bundles.
                WFUtility.setEncoding(genRSB.getString("Encoding"));
            }

            //--- To Get Encoding
            String strEncoding = genRSB.getString("Encoding");

            // The encoding is set before the parameters below are read. The no-store, no-cache and
            // zero Expires headers make the browser fetch the page again each time, so each
            // request gets a newly drawn chart.
            request.setCharacterEncoding(strEncoding);
            response.setContentType("text/html;charset="+strEncoding);
            response.setHeader( "Cache-Control", "no-store" );
            response.setHeader( "Pragma", "no-cache" );
            response.setDateHeader ("Expires", 0);


            // Exposes the encoding to the page's scripts as the global ENCODING.
            out.write("\r\n<script>\r\n\tvar ENCODING='");
            out.print(strEncoding);
            out.write("';\r\n</script>");
            out.write("\r\n");
            out.write("\r\n\r\n");


//********************** INPUT PARAMETERS *************************************************//

        String strQueueProcessDefId =     request.getParameter("QueueProcessDefId");
        String strQueueSortOrder =        request.getParameter("QueueSortOrder");
        String strQueueOrderBy =          request.getParameter("QueueOrderBy");
        String strQueueDataFlag =         request.getParameter("QueueDataFlag");
        String strQueueType =             request.getParameter("QueueType");
        String strQueueBatchOption =      request.getParameter("QueueBatchOption");
        String strQueueListCallFlag =     request.getParameter("QueueListCallFlag");
        String strQueueBatchSize =        request.getParameter("BatchSize");
        String strQueueLastValue =        request.getParameter("QueueLastValue");
        String strQueueLastId =           request.getParameter("QueueLastId");
        String strQueueAssociation =      request.getParameter("QueueAssociation");
        String strQueueUserId =           request.getParameter("QueueUserIndex");
        String strQueueActivityId =       request.getParameter("QueueActivityId");
        String strQueuePrefix =           request.getParameter("QueuePrefix");

        boolean isAscending = false;
        String strQueuePrevOrNext = "A"; // the call to WMGetQueueList
        int nQueueMainCode = 0;


//********************** INPUT PARAMETERS Assigning Defaults *******************************//

        if(strQueueActivityId  == null || strQueueActivityId.equalsIgnoreCase("null") || strQueueActivityId.equalsIgnoreCase("") || strQueueActivityId.equalsIgnoreCase("-1"))
            strQueueActivityId = null;
        // BatchSize defaults to the user's preference, and the literal N is passed on as null; the
        // hidden form always posts N, so every repost of this page sends a null batch size.
        if( strQueueBatchSize == null || strQueueBatchSize.equalsIgnoreCase("null") || strQueueBatchSize.equalsIgnoreCase(""))
            strQueueBatchSize= wfsession.getPrefObject().getBatchSize();
        else if(strQueueBatchSize.equalsIgnoreCase("N"))
            strQueueBatchSize = null;
        // Across these defaults, null, the empty string and the text null in any case all count as
        // absent; -1 also counts as absent for the activity and process ids.
        if(strQueueProcessDefId == null || strQueueProcessDefId.equalsIgnoreCase("null") || strQueueProcessDefId.equalsIgnoreCase("") || strQueueProcessDefId.equalsIgnoreCase("-1"))
            strQueueProcessDefId = null;
        if(strQueueUserId == null || strQueueUserId.equalsIgnoreCase("null") || strQueueUserId.equalsIgnoreCase(""))
            strQueueUserId = null;
        if(strQueueSortOrder == null || strQueueSortOrder.equalsIgnoreCase("null") || strQueueSortOrder.equalsIgnoreCase(""))
            strQueueSortOrder = "A";
        if(strQueueOrderBy == null || strQueueOrderBy.equalsIgnoreCase("null") || strQueueOrderBy.equalsIgnoreCase(""))
            strQueueOrderBy = "2";   // 2 is order by name
        if(strQueueDataFlag == null || strQueueDataFlag.equalsIgnoreCase("null") || strQueueDataFlag.equalsIgnoreCase(""))
            strQueueDataFlag = "N";
        if( strQueueAssociation == null || strQueueAssociation.equalsIgnoreCase("null") || strQueueAssociation.equalsIgnoreCase(""))
            strQueueAssociation = "0";
        if( strQueueType == null || strQueueType.equalsIgnoreCase("null") || strQueueType.equalsIgnoreCase(""))
            strQueueType = null;
        if( strQueueListCallFlag == null || strQueueListCallFlag.equalsIgnoreCase("null") || strQueueListCallFlag.equalsIgnoreCase(""))
            strQueueListCallFlag = "Y";
        if( strQueueLastValue == null || strQueueLastValue.equalsIgnoreCase("null") || strQueueLastValue.equalsIgnoreCase(""))
            strQueueLastValue = null;
        if( strQueueLastId == null || strQueueLastId.equalsIgnoreCase("null") || strQueueLastId.equalsIgnoreCase(""))
            strQueueLastId = null;
        // With no batch option or option N the server is asked in the sort order, and with any
        // other option the direction is flipped, so sort A with option P sends D.
        if((strQueueBatchOption == null || strQueueBatchOption.equals("")) || strQueueBatchOption.equals("null")    || strQueueBatchOption.equals("N"))
        strQueuePrevOrNext = strQueueSortOrder; // the call to WMGetQueueList
        else
        strQueuePrevOrNext = strQueueSortOrder.equals("A")?"D":"A"; // the call to WMGetQueueList


//******** INPUT PARAMETERS End of Section *********************************************************************************//


//***********  Make WMGetQueueList CALL **************************************************************************************//


        WFXmlResponse xmlresponse= new WFXmlResponse("");

        // QueueListCallFlag defaults to Y; any other value skips the server call, leaving
        // xmlresponse empty and the main code at 0.
        if( strQueueListCallFlag.equalsIgnoreCase("Y") )
        {
            String strOutputXml = WFQueue.WMGetQueueList(wfsession.getJtsIp(),wfsession.getJtsPort(),wfsession.getDebugValue(),wfsession.getEngineName(),wfsession.getSessionId(),strQueueProcessDefId,strQueueAssociation,strQueueActivityId,null,strQueuePrevOrNext,strQueueOrderBy,strQueueLastValue,strQueueLastId,strQueueBatchSize,strQueueDataFlag,strQueueType,strQueueUserId, strQueuePrefix);
            xmlresponse.setXmlString(strOutputXml);

            nQueueMainCode = Integer.parseInt(xmlresponse.getVal("MainCode"));

            // Any positive main code other than 18 becomes a WFException and goes to the error
            // page; 18 is let through and leads below to the no-queues message with no chart.
            if( nQueueMainCode>0 && nQueueMainCode!=18 )
            {
                throw new WFException( xmlresponse.getVal("MainCode"), xmlresponse.getVal("SubErrorCode"),xmlresponse.getVal("TypeOfError"),xmlresponse.getVal("Subject"),xmlresponse.getVal("Description"),"Queue List");
            }
        }

//************** WMGetQueueList CALL END of Section *********************************** //


//*************************Prerequisites for DISPLAY**************************************//

        String strQueueTotalCount = xmlresponse.getVal("TotalCount");
        // The counts are compared as strings, so a retrieved count of 25 against a total of 40
        // means more queues remain.
        String strQueueRetrievedCount = xmlresponse.getVal("RetrievedCount");

        boolean boolNextQueueBatch=false;
        boolean boolPrevQueueBatch=false;


        strQueueBatchOption =(strQueueBatchOption==null)?"":strQueueBatchOption;

        // After option N the previous flag is set, and the next flag only while the retrieved
        // count differs from the total; option P mirrors this, and with no option only the next
        // flag can be set.
        if(strQueueBatchOption.equals("N"))
        {
            boolPrevQueueBatch=true;
            if(!strQueueRetrievedCount.equals(strQueueTotalCount))
            boolNextQueueBatch=true;
        }
        else if (strQueueBatchOption.equals("P"))
        {
            boolNextQueueBatch=true;
            if(!strQueueRetrievedCount.equals(strQueueTotalCount))
            boolPrevQueueBatch=true;
        }
        else
        {
           if(!strQueueRetrievedCount.equals(strQueueTotalCount))
            boolNextQueueBatch=true;
        }

        boolean isQueueAscending = true;
        // isQueueAscending is false only for option P, and it sets the direction in which
        // queueList is walked when the chart arrays are filled.
        if(strQueueBatchOption != null && strQueueBatchOption.equals("P"))
            isQueueAscending = false;
        // Maps the numeric order-by codes to field names; any code not listed keeps Name.
        String strQueueOrderByFld = "Name";
        if(strQueueOrderBy.equals("2"))
            strQueueOrderByFld = "Name";
        else if(strQueueOrderBy.equals("3"))
            strQueueOrderByFld = "Type";
        else if(strQueueOrderBy.equals("5"))
            strQueueOrderByFld = "NoofWorkitems";
        else if(strQueueOrderBy.equals("8"))
            strQueueOrderByFld = "NoOfDelayedWorkitems";
        else if(strQueueOrderBy.equals("6"))
            strQueueOrderByFld = "NoOfActiveUsers";
        else if(strQueueOrderBy.equals("7"))
            strQueueOrderByFld = "NoOfLoggedInActiveUsers";

        // Builds a list over the QueueInfo entries inside QueueList in the response.
        WFXmlList queueList = xmlresponse.createList("QueueList", "QueueInfo");

        isAscending = true;
        if(strQueuePrevOrNext.equals("D"))
            isAscending = false;

/***********************************DISPLAY SECTION**********************************************************/

        
out.write("\r\n");
out.write("\r\n");
out.write("\r\n\r\n");
out.write(" \r\n\r\n");

String strImagePath="";

// Main code 18 skips drawing entirely, and strImagePath stays empty.
if( nQueueMainCode != 18 ){

		String strImageName = genRSB.getString("QUEUELIST");

		// The name joins the bundle's QUEUELIST text with the current time in milliseconds cast to
		// int, so successive requests normally write to a new file name.
		String strGraphName = strImageName + (int)System.currentTimeMillis() + ".jpg";

		// Both WFUtility helpers receive the session creation time, which ties the chart file
		// location to this HTTP session; the delete runs before the new path is built.
		WFUtility.deleteFiles(strImageName, String.valueOf(session.getCreationTime()), strApplicationPath);

		strImagePath = WFUtility.getGraphPath(strGraphName, String.valueOf(session.getCreationTime()), strApplicationPath);


		// ChartType defaults to B; its first letter selects the draw call below, and the parameter
		// is echoed back in the hidden form.
		String strChartType = request.getParameter("ChartType");

		if (strChartType == null)
		{
			strChartType = "B";
		}

		String strTitle = genRSB.getString("CURRENT_QUEUES_LOAD");
		String xAxisTitle = genRSB.getString("QUEUES");
		String yAxisTitle = genRSB.getString("NUMBER_OF_WORKITEMS");

		String strNumberofQueues = xmlresponse.getVal("RetrievedCount");

		// The arrays are sized from RetrievedCount, so the list must hold no more QueueInfo
		// entries than that count.
		double [][] data = new double[1][Integer.parseInt(strNumberofQueues)];

		String []strLabels = new String [Integer.parseInt(strNumberofQueues)];

		int i=0;

		// Walks the list in the isQueueAscending direction; each entry adds its NoOfWorkitems as a
		// value and its trimmed name, cut to 10 characters, as the label, so 12 items in Accounts
		// Payable become 12.0 with the label Accounts P...
		for (queueList.reInitialize(isQueueAscending); queueList.hasMoreElements(isQueueAscending); queueList.skip(isQueueAscending) )
		{
			data[0][i] = (double)Integer.parseInt(queueList.getVal("NoOfWorkitems"));

			strLabels[i]= getShortName(queueList.getVal("Name").trim(),10);

			i++;
		}

		// B passes width -1, so the bar width is computed from the labels; L uses a fixed 1900 by
		// 270; P gets the first row as slice values and a height that drawPieChart recomputes. Any
		// other letter draws nothing.
		switch( strChartType.charAt(0) ){

		case 'B': drawBarChart( strImagePath, strTitle, xAxisTitle, yAxisTitle, strLabels, data, null, null, null, null, -1, 270, "");
			break;

		case 'L': drawLineChart( strImagePath, strTitle, xAxisTitle, yAxisTitle, strLabels, data, null, null, null, null, 1900, 270, "", genRSB);
			break;

		case 'P': drawPieChart( strImagePath, strTitle, strLabels, data[0], null, null, null , 600 , 270);
			break;
		}

		// Turns the file system path into a URL by keeping everything from the first charts
		// segment onward behind a fixed context prefix, so the path from getGraphPath must contain
		// charts.
		int pos=strImagePath.indexOf("charts");

		strImagePath="/omniflow/"+strImagePath.substring(pos,strImagePath.length());

}

out.write("\r\n\r\n<html dir=");
// HTML_DIR from the bundle sets the text direction of the whole page.
out.print(genRSB.getString("HTML_DIR"));
out.write(">\r\n\r\n<head>\r\n<title>");
out.print(genRSB.getString("TITLE_QUEUE_VIEW"));
out.write("</title>\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
out.print(strEncoding );
out.write("\">\r\n<link href=\"/omniflow/");
out.print(genRSB.getString("Path"));
// init tells the parent frameset that this centre frame has loaded and, once the top frame reports
// ready, asks the q_top frame to update its time; unload clears the loaded flag.
out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/view.js\"></script>\r\n<script>\r\nvar dataFrm ;\r\nfunction init()\r\n{\r\n\tif(window.top.topLoaded )\r\n\t\twindow.parent.frames['q_top'].updateTime();\r\n\twindow.parent.isCenterLoaded = true;\r\n}\r\n\r\n</script>\r\n</head>\r\n\r\n<body onload=\"queueInit();init();\" topmargin=\"0\" leftmargin=\"0\" onunload=\"window.parent.isCenterLoaded = false;\">\r\n\r\n");

// Main code 18 shows the bundle's no-queue message in place of the chart image.
if( nQueueMainCode == 18 ) {

out.write("\r\n\t<br>\r\n\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\" valign=\"");
out.print(genRSB.getString("MIDDLE"));
out.write("\" class=\"EWMessage\"><p align=\"");
out.print(genRSB.getString("LEFT"));
out.write("\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
out.print(genRSB.getString("NO_QUEUE_EXISTS_FOR_CURRENT_CRITERIA"));
out.write("</td></tr></table>\r\n");
} else {

out.write("\r\n<p align=\"");
out.print(genRSB.getString("CENTER"));
out.write("\"><img src=\"");
out.print(strImagePath);
out.write("\">\r\n</p>\r\n");
}

// The hidden form reposts to this page with the current parameters HTML-escaped into the attribute
// values, so they can be sent back unchanged; BatchSize is always posted as N.
out.write("\r\n<form name=\"dataForm\" action=\"queue_center_graph.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"QueueProcessDefId\" value=\"");
out.print(escapeHtml(strQueueProcessDefId) );
out.write("\">\r\n<input type=\"hidden\" name=\"QueueSortOrder\" value=\"");
out.print(escapeHtml(strQueueSortOrder) );
out.write("\">\r\n<input type=\"hidden\" name=\"QueueOrderBy\" value=\"");
out.print(escapeHtml(strQueueOrderBy) );
out.write("\">\r\n<input type=\"hidden\" name=\"QueueDataFlag\" value=\"");
out.print(escapeHtml(strQueueDataFlag) );
out.write("\">\r\n<input type=\"hidden\" name=\"QueueAssociation\" value=\"");
out.print(escapeHtml(strQueueAssociation) );
out.write("\">\r\n<input type=\"hidden\" name=\"QueueBatchOption\" value=\"");
out.print(escapeHtml(strQueueBatchOption) );
out.write("\">\r\n<input type=\"hidden\" name=\"BatchSize\" value=\"N\">\r\n<input type=\"hidden\" name=\"QueueListCallFlag\" value=\"");
out.print(escapeHtml(strQueueListCallFlag) );
out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastValue\" value=\"");
out.print(escapeHtml(strQueueLastValue) );
out.write("\">\r\n<input type=\"hidden\" name=\"QueueLastId\" value=\"");
out.print(escapeHtml(strQueueLastId) );
out.write("\">\r\n<input type=\"hidden\" name=\"ChartType\" value=\"");
out.print(escapeHtml(request.getParameter("ChartType")));
out.write("\">\r\n</form>\r\n\r\n</body>\r\n</html>\r\n\t");

  } catch( Throwable t ) {

            // Any throwable first discards buffered output if a buffer is in use, then the page
            // context forwards it to the error page set above.
            if ( out != null && out.getBufferSize() != 0 )
                out.clearBuffer();
            if ( pageContext != null ) pageContext.handlePageException(t);
        }
        finally {
            // The page context is handed back to the factory whether or not an error occurred.
            if ( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
